/*
 * Stores a choice answer, the selected ClaAnswerStep, under discriminator C, together with a
 * manual overwrite flag, its reason and an aggregation that Envers does not audit. The current and
 * previous steps are joined through FK_STEP_ID and PREV_STEP_ID by overriding the getters with
 * property access. The numeric value used for branch statuses is the step's translated value, and
 * the previous answer is shown as the translation of the step's title. Sameness checks extend the
 * base comparison with the overwrite flag and reason.
 */
package com.dradenor.suite.modules.cla.domain.answer;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;

import java.math.BigDecimal;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity
@DiscriminatorValue("C")
@RelatedEntity(name = "claChoiceAnswer", XGOClass = ClaClassification.class)
public class ClaChoiceAnswer extends ClaAbstractAnswer<ClaAnswerStep> {

    /**
     * Stores reason for manual overwriting
     */
    @Column(name = "REASON_FOR_OVERWRITE")
    private String reasonForOverwrite;

    /**
     * Flag that indicates that this answer was manually overwritten
     */
    @Column(name = "MANUAL_OVERWRITE")
    private boolean manualOverwrite = false;

    /**
     * Stores an aggregation which was selected for the specified answer
     */
    @ManyToOne(targetEntity = Aggregation.class)
    @JoinColumn(name = "FK_AGGREGATION_ID")
    @NotAudited
    private Aggregation aggregation;

    public ClaChoiceAnswer() {
        super();
    }

    public ClaChoiceAnswer(Long id) {
        super(id);
    }

    /**
     * Property access lets Hibernate set the loaded step through setAnswer, filling the base
     * class's transient answer field.
     */
    @Override
    @ManyToOne
    @JoinColumn(name = "FK_STEP_ID")
    @Access(AccessType.PROPERTY)
    @Attribute
    public ClaAnswerStep getAnswer() {
        return super.getAnswer();
    }

    @Override
    @ManyToOne
    @JoinColumn(name = "PREV_STEP_ID")
    @Access(AccessType.PROPERTY)
    public ClaAnswerStep getPreviousAnswer() {
        return super.getPreviousAnswer();
    }

    /**
     * Returns the translation value from the <tt>ClaAnswerStep</tt>
     *
     * @return BigDecimal translation value
     */
    @Override
    public BigDecimal getDigitalRepresentationOfAnswer() {
        // Requires a selected step; the result is whatever translated value that step carries.
        return getAnswer().getTranslatedValue();
    }

    @Override
    public String getRepresentationOfPreviousAnswer() {
        if (getPreviousAnswer() == null) {
            return null;
        }
        return getPreviousAnswer().getTitle().getTranslation();
    }

    public String getReasonForOverwrite() {
        return reasonForOverwrite;
    }

    public void setReasonForOverwrite(String reasonForOverwrite) {
        this.reasonForOverwrite = reasonForOverwrite;
    }

    public boolean isManualOverwrite() {
        return manualOverwrite;
    }

    public void setManualOverwrite(boolean manualOverwrite) {
        this.manualOverwrite = manualOverwrite;
    }

    public Aggregation getAggregation() {
        return aggregation;
    }

    public void setAggregation(Aggregation aggregation) {
        this.aggregation = aggregation;
    }

    @Override
    public boolean isTheSameAnswer(ClaAbstractAnswer answerToCompare) {
        // The base check covers the step and the comment; only when both match are the overwrite
        // fields compared.
        if (!super.isTheSameAnswer(answerToCompare)) {
            return false;
        }

        // The argument must be a ClaChoiceAnswer for these casts. For example, two answers with
        // the same step and comment, one flagged as manually overwritten and one not, are not the
        // same.
        if (((ClaChoiceAnswer)answerToCompare).isManualOverwrite() != this.isManualOverwrite()
                || !isTheSameReason(((ClaChoiceAnswer)answerToCompare).getReasonForOverwrite())) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether overwrite reasons are the same
     *
     * @param reason another reason of overwrite
     * @return true in case the reasons are the same
     */
    private boolean isTheSameReason(String reason) {

        // Null-safe string equality: two nulls match, one null does not, otherwise String.equals
        // decides, so an empty reason and a null reason differ.
        if (getReasonForOverwrite() == null && reason == null) {
            return true;
        }
        // Logical XOR is used
        if (getReasonForOverwrite() != null ^ reason != null) {
            return false;
        }

        if (getReasonForOverwrite().equals(reason)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isAnswerEqualsTo(ClaAbstractAnswer<ClaAnswerStep> anotherAnswer) {
        if (anotherAnswer instanceof ClaChoiceAnswer) {
            // Uses the step's equals, unlike the numeric answers' compareTo; this answer's step
            // must be non-null.
            return this.getAnswer().equals(anotherAnswer.getAnswer());
        }
        return false;
    }
}
