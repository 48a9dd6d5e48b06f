/*
 * Persists a weighted question entry in a scorecard that points to a StiQuestionPointer rather
 * than to one question version, so the question is resolved through the pointer. setQuestion
 * either reuses the pointer recorded on the given question's history or builds a new pointer
 * holding just that question. The weight setter widens the scale so stored weights carry at least
 * two decimals.
 */
package com.dradenor.suite.modules.sti.domain.scorecard;

import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.StiQuestionPointer;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "STI_QREF")
@Audited
@RelatedEntity(name = "stiQuestionReference", XGOClass = StiScorecard.class)
public class StiQuestionReference extends AbstractReference {

    /**
     * The value 1 with scale 2, i.e. 1.00, matching the minimum scale setWeight enforces.
     */
    public static final BigDecimal DEFAULT_WEIGHT = BigDecimal.ONE.setScale(2);

    /**
     * Required link, since the column is not nullable; the Flush validation group checks that the
     * pointer exists in the database.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_QPOINTER_ID", nullable = false)
    @Fetch(FetchMode.SELECT)
    @ExistsInDB(groups = Flush.class)
    private StiQuestionPointer questionPointer;

    @Column(name = "WEIGHT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal weight = DEFAULT_WEIGHT;

    @Column(name = "MANDATORY")
    private boolean mandatory = true;

    @Column(name = "ALLOWNA")
    private boolean allowNA = false;

    public StiQuestionReference() {
        super();
    }

    public StiQuestionReference(Long id) {
        super(id);
    }

    public StiQuestionPointer getQuestionPointer() {
        return questionPointer;
    }

    public void setQuestionPointer(StiQuestionPointer questionPointer) {
        this.questionPointer = questionPointer;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
        // Only widens the scale, so no rounding occurs: 1 becomes 1.00 and 0.5 becomes 0.50, while
        // 0.125 keeps scale 3. A null weight is stored as is.
        if (weight != null && weight.scale() < 2) {
            this.weight = weight.setScale(2);
        }
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isAllowNA() {
        return allowNA;
    }

    public void setAllowNA(boolean allowNA) {
        this.allowNA = allowNA;
    }

    /**
     * Resolves the question through the pointer, so the pointer must be set first.
     */
    public StiCriterion getQuestion() {
        return this.questionPointer.getQuestion();
    }

    /**
     * Set question.
     * @param question
     *            Must not be null and a slice.
     */
    public void setQuestion(StiCriterion question) {
        // A pointer already on the question's history is reused, so this reference joins that
        // pointer. Otherwise a new pointer is built with a generated code and the given question
        // as its only slice.
        if (question.getHistoryDescription().getHistorizableObjectPointer() != null) {
            this.questionPointer = question.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            this.questionPointer = new StiQuestionPointer();
            // The pointer exists before its code is generated because generateCode takes the
            // pointer instance.
            this.questionPointer.setCode(UniqueCodeUtil.getInstance().generateCode(questionPointer));
            this.questionPointer.setSlices(new HashSet<StiCriterion>(Arrays.asList(question)));
        }
    }

    @Override
    public StiQuestionReference copy() {
        return (StiQuestionReference) super.copy();
    }
}
