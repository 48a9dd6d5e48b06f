package com.dradenor.suite.modules.cla.domain.answer;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.IPositionable;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaFractionalDigits;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * @param <T> Type of the answer wrapped by answer based on:
 *            {@link com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep}
 *            for Choice answer, {@link BigDecimal} for Number and Calculated
 */
@Entity(name = "CLA_ANSWER")
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@RelatedEntity(name = "claAnswer", XGOClass = ClaClassification.class)
@Audited
public abstract class ClaAbstractAnswer<T> extends DomainObjectVersionable implements IPositionable  {

    /**
     * Needed by getNumberRepresentation, which reads its criterion type to decide the maximum
     * fraction digits.
     */
    @ManyToOne
    @JoinColumn(name = "FK_CRITERION_ID")
    private ClaCriterion criterion;

    @Column(name = "CREATED_ON")
    private Date createdOn;

    @ManyToOne
    @JoinColumn(name = "FK_ACCOUNT_ID")
    private Account createdBy;

    @Column(name = "ANSWER_COMMENT")
    private String comment;

    /**
     * Not mapped on this class; each subclass maps the value itself through a property-access
     * getter override on its own column.
     */
    @Transient
    @TransientField
    private T answer;

    @Transient
    @TransientField
    private T previousAnswer;

    @Column(name = "POSITION")
    private Integer position;

    /**
     * Every answer must belong to a structure; the structure's answer collection is mapped by this
     * field.
     */
    @ManyToOne
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_ANSWER_STRUCT_ID", nullable = false)
    @TransientField
    private ClaAnswerStructure answerStructure;

    public ClaAbstractAnswer() {
        super();
    }

    public ClaAbstractAnswer(Long id) {
        super(id);
    }

    public ClaAnswerStructure getAnswerStructure() {
        return answerStructure;
    }

    public void setAnswerStructure(ClaAnswerStructure answerStructure) {
        this.answerStructure = answerStructure;
    }

    public ClaCriterion getCriterion() {
        return criterion;
    }

    public void setCriterion(ClaCriterion criterion) {
        this.criterion = criterion;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Account getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Account createdBy) {
        this.createdBy = createdBy;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public T getAnswer() {
        return answer;
    }

    public void setAnswer(T answer) {
        this.answer = answer;
    }

    public T getPreviousAnswer() {
        return previousAnswer;
    }

    public void setPreviousAnswer(T previousAnswer) {
        this.previousAnswer = previousAnswer;
    }

    @Override
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * Returns the numeric representation of the answer
     * which is used only for calculation of the branch statuses
     *
     * @return BigDecimal representation of the answer
     */
    public abstract BigDecimal getDigitalRepresentationOfAnswer();

    /**
     * Retrieves the previous answer in textual form
     *
     * @return the String with the representation of the previous answer
     */
    public abstract String getRepresentationOfPreviousAnswer();

    /**
     * Compares two answers and returns true if these answers are equal
     *
     * @param anotherAnswer to be compared with
     * @return true if the answers are equal
     */
    public abstract boolean isAnswerEqualsTo(ClaAbstractAnswer<T> anotherAnswer);

    /**
     * Checks whether the {@code answerToCompare} is the same as the current answer
     *
     * @param answerToCompare answer to be compared with
     * @return true if current answer is the same as parameter
     */
    public boolean isTheSameAnswer(ClaAbstractAnswer answerToCompare) {
        // Two empty answers count as the same even when their comments differ; comments are
        // compared only when both answers are set.
        if (getAnswer() == null && answerToCompare.getAnswer() == null) {
            return true;
        }
        // Logical XOR is used
        if (getAnswer() != null ^ answerToCompare.getAnswer() != null) {
            return false;
        }

        // Uses equals, so for BigDecimal answers 1.0 and 1.00 count as different here, unlike the
        // compareTo used in isAnswerEqualsTo.
        if (getAnswer().equals(answerToCompare.getAnswer())
                && isTheSameComment(answerToCompare.getComment())) {
            return true;
        }

        return false;
    }

    /**
     * Check whether comments are the same
     *
     * @param comment another comment for comparison
     * @return true if comments are the same
     */
    private boolean isTheSameComment(String comment) {

        // Null and an empty string are treated as different comments.
        if (getComment() == null && comment == null) {
            return true;
        }
        // Logical XOR is used
        if (getComment() != null ^ comment != null) {
            return false;
        }

        if (getComment().equals(comment)) {
            return true;
        }

        return false;
    }

    /**
     * Constructs string value of number answer having required amount of fraction digits.
     * Criterion type of answer should be specified
     *
     * @param value number to be formatted
     * @return formatted number in string form
     */
    protected String getNumberRepresentation(BigDecimal value) {

        // The minimum of ZERO drops trailing zeros, and the maximum comes from the criterion type;
        // with a maximum of 2, 3.50 would print as 3.5. Throws if the criterion or its type is not
        // set.
        BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();

        bigDecimalConverter.setMinimumFractionDigits(ClaFractionalDigits.ZERO.getIndex());
        bigDecimalConverter.setMaximumFractionDigits(getCriterion().getCriterionType().getFractionalDigits().getIndex());

        // Formatting follows the current user's settings, so the same value can print differently
        // for different users.
        return bigDecimalConverter.convertToString(value, CurrentUser.get());
    }
}
