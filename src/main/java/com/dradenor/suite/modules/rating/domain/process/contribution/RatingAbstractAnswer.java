/*
 * Base audited entity for answers; every kind shares one ANSWER table and is told apart by
 * OBJECT_TYPE. It links an answer to its responder contribution and its question, and holds the
 * not-applicable flag, comment, weight and exclude flag. The answer value itself is transient in
 * this class. The scoring methods return neutral values here: zero score and bonus-malus, a null
 * presentation score and no KO. Subclasses can override them.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * Abstract Answer
 *
 */
@Audited
@Entity(name = "ANSWER")
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "OBJECT_TYPE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class RatingAbstractAnswer<T> extends DomainObjectVersionable implements IAbstractAnswer<T> {

    @Column(name = "AWNOTAPPLICABLE")
    private boolean answeredNotApplicable;

    @ManyToOne(targetEntity = RatingAbstractResponderContribution.class)
    @JoinColumn(name = "FKAWRC_ID")
    @Relation(relatedEntityClass = RatingAbstractResponderContribution.class)
    private IAbstractResponderContribution responderContribution;

    @ManyToOne(targetEntity = Criterion.class)
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKAWQUESTION_ID")
    @Relation(relatedEntityClass = Criterion.class)
    private IAbstractQuestion question;

    /**
     * Not written by this mapping, so after a reload it is null unless a subclass restores it.
     */
    @Transient
    @TransientField
    private T answer;

    /**
     * Validation allows at most 2000 characters, while the column is declared with length 4000.
     */
    @Length(max = 2000)
    @Column(name = "AW_COMMENT", length = 4000)
    private String comment;

    /**
     * Starts as the service's ONE constant; validation allows up to 22 integer and 12 fraction
     * digits.
     */
    @Column(name = "AW_WEIGHT", precision = 10)
    @TransientField
    @Digits(integer = 22, fraction = 12)
    private BigDecimal weight = AbstractRatingService.ONE;

    @Column(name = "EXCLUDE")
    private boolean exclude = false;

    protected RatingAbstractAnswer() {
        super();
    }

    protected RatingAbstractAnswer(Long id) {
        super(id);
    }

    @Override
    public boolean isAnsweredNotApplicable() {
        return answeredNotApplicable;
    }

    @Override
    public void setAnsweredNotApplicable(boolean answeredNotApplicable) {
        this.answeredNotApplicable = answeredNotApplicable;
    }

    @Override
    public IAbstractQuestion getQuestion() {
        return question;
    }

    @Override
    public void setQuestion(IAbstractQuestion question) {
        this.question = question;
    }

    @Override
    public IAbstractResponderContribution getResponderContribution() {
        return responderContribution;
    }

    @Override
    public void setResponderContribution(IAbstractResponderContribution responderContribution) {
        this.responderContribution = responderContribution;
    }

    @Override
    public T getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(T answer) {
        this.answer = answer;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public BigDecimal getWeight() {
        return weight;
    }

    @Override
    public void setWeight(BigDecimal weight) {
        this.weight = weight;
        // Pads the scale only when it is below two: 1 becomes 1.00 and 0.5 becomes 0.50, while
        // 0.125 keeps its three decimals. Raising the scale never rounds, so setScale cannot fail
        // here. A null weight throws NullPointerException after it has already been assigned.
        if (weight.scale() < 2) {
            this.weight = weight.setScale(2);
        }
    }

    /**
     * Counts as answered when a value is present or the question was marked not applicable; the
     * auto-answer flag is ignored at this level.
     */
    @Override
    public boolean isAnswered(boolean isAutoAnswer) {
        if (answer == null && !isAnsweredNotApplicable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Neutral default: an answer of this base type adds zero to a score.
     */
    @Override
    public BigDecimal getScore() {
        return AbstractRatingService.ZERO;
    }

    @Override
    public BigDecimal getInputPresentationScore() {
        return null;
    }

    /**
     * No KO at this level; this is consistent with the filled and empty KO checks below, which
     * also return false.
     */
    @Override
    public boolean hasKO() {
        return false;
    }

    @Override
    public boolean isKOIfFilled() {
        return false;
    }

    @Override
    public boolean isKOIfEmpty() {
        return false;
    }

    @Override
    public BigDecimal getBonusMalus() {
        return AbstractRatingService.ZERO;
    }

    @Override
    public boolean isExclude() {
        return exclude;
    }

    @Override
    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

}
