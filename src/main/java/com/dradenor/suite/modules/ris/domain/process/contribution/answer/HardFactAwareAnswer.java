/*
 * An abstract answer type that also stores values taken from hard facts: a number, a text and the
 * aggregation they came from. It has no discriminator value of its own, so its columns live in the
 * shared answer table and stay empty for answers that do not extend it. Subclasses turn these
 * stored values into their answer in updateAnswerAccordingToHardFacts, so the values need to be
 * set before that call.
 */
package com.dradenor.suite.modules.ris.domain.process.contribution.answer;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Audited
@RelatedEntity(name = "risHfAnswer", XGOClass = Assessment.class)
public abstract class HardFactAwareAnswer<T> extends AbstractAnswer<T>{

    @Column(name = "HARDFACT_VALUE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal hardfactValue;
    @Column(name = "TEXT_HARDFACT_VALUE")
    private String textHardfactValue;
    /**
     * Excluded from Envers auditing, so answer revisions do not record which aggregation was
     * linked.
     */
    @ManyToOne
    @JoinColumn(name = "FK_AGGREGATION_ID")
    @NotAudited
    private Aggregation aggregation;

    public BigDecimal getHardfactValue() {
        return hardfactValue;
    }

    public void setHardfactValue(BigDecimal hardfactValue) {
        this.hardfactValue = hardfactValue;
    }

    public String getTextHardfactValue() {
        return textHardfactValue;
    }

    public void setTextHardfactValue(String textHardfactValue) {
        this.textHardfactValue = textHardfactValue;
    }

    public Aggregation getAggregation() {
        return aggregation;
    }

    public void setAggregation(Aggregation aggregation) {
        this.aggregation = aggregation;
    }

    /**
     * Update the answer according to the hard fact values
     */
    public abstract void updateAnswerAccordingToHardFacts();
}
