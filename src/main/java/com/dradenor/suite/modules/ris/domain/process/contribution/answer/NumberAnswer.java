/*
 * An answer holding a number, stored under discriminator N and used directly as its score.
 */
package com.dradenor.suite.modules.ris.domain.process.contribution.answer;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.math.BigDecimal;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "risNumberAnswer", XGOClass = Assessment.class)
public class NumberAnswer extends AbstractAnswer<BigDecimal> {

    /**
     * Shares the ANSWER_NUM column with CalculatedAnswer, so only OBJECT_TYPE tells the two kinds
     * of row apart.
     */
    @Override
    @Column(name = "ANSWER_NUM")
    @Digits(integer = 22, fraction = 12)
    @Access(AccessType.PROPERTY)
    @Attribute
    public BigDecimal getAnswer() {
        return super.getAnswer();
    }

    /**
     * Returns the entered number unchanged, so 12 scores 12; with no answer the base class gives
     * zero.
     */
    @Override
    public BigDecimal getScore() {
        if (getAnswer() != null) {
            return getAnswer();
        }
        return super.getScore();
    }

}
