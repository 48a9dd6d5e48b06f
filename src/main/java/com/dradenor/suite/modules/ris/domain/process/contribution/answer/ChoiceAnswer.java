/*
 * An answer that picks one PossibleAnswer, stored under discriminator C as a foreign key. Its
 * score is the chosen option's translated value. updateAnswerAccordingToHardFacts can reselect the
 * option from the hard-fact values inherited from HardFactAwareAnswer. A manual-overwrite flag and
 * its reason are stored alongside.
 */
package com.dradenor.suite.modules.ris.domain.process.contribution.answer;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.ChoiceTypeUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.math.BigDecimal;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("C")
@RelatedEntity(name = "risChoiceAnswer", XGOClass = Assessment.class)
public class ChoiceAnswer extends HardFactAwareAnswer<PossibleAnswer> {

    @Column(name="REASON_FOR_OVERWRITE")
    private String reasonForOverwrite;
    @Column(name="MANUAL_OVERWRITE")
    private boolean manualOverwrite = false;

    public String getReasonForOverwrite() {
        return reasonForOverwrite;
    }

    public void setReasonForOverwrite(String reasonForOverwrite) {
        this.reasonForOverwrite = reasonForOverwrite;
    }

    public boolean isManualOverwrite() {
        return manualOverwrite;
    }

    public void setManualOverwrite(boolean overwritten) {
        this.manualOverwrite = overwritten;
    }

    @Override
    public String toString() {
        if (getAnswer() != null) {
            // Shows the chosen option's code, or an empty string when no option is chosen.
            return getAnswer().getCode().toString();
        }

        return "";
    }

    /**
     * Property access maps the inherited transient value to the FK_POSSIBLEANS_ID foreign key.
     */
    @Override
    @ManyToOne
    @JoinColumn(name = "FK_POSSIBLEANS_ID")
    @Access(AccessType.PROPERTY)
    @Relation
    public PossibleAnswer getAnswer() {
        return super.getAnswer();
    }

    @Override
    public BigDecimal getScore() {
        if (getAnswer() != null) {
            // A missing choice scores zero through the base class.
            return getAnswer().getTranslatedValue();
        }
        return super.getScore();
    }

    /**
     * Picks the option in a fixed order: the numeric hard-fact value if it is set, else the text
     * value, else the choice type's default. It does not read manualOverwrite, so each call
     * replaces any manually chosen option.
     */
    @Override
    public void updateAnswerAccordingToHardFacts() {
        ChoiceType choiceType = IndicatorUtil.getChoiceType(getIndicator());

        if (getHardfactValue() != null) {
            setAnswer(ChoiceTypeUtil.findAnswerByHardFactValue(choiceType, getHardfactValue()));
        } else if (getTextHardfactValue() != null) {
            setAnswer(ChoiceTypeUtil.findAnswerByHardFactValue(choiceType, getTextHardfactValue()));
        } else {
            setAnswer(choiceType.getDefaultValue());
        }
    }
}
