/*
 * Base for one answer to a criterion within a contribution. All answer kinds share one table and
 * are told apart by the OBJECT_TYPE column. It keeps the not-applicable flag, a comment, the
 * owning contribution and the criterion answered. The typed value field is transient, so a
 * subclass must map its own getAnswer for the value to be stored. Scoring and completeness here
 * are defaults that subclasses override, and copy produces a duplicate with no contribution
 * attached.
 */
package com.dradenor.suite.modules.sti.domain.process.contribution;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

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
import org.hibernate.annotations.Target;
import org.hibernate.envers.Audited;

/**
 * Abstract answer implementation holds common attributes for all question types.
 * Concrete value is stored by subclass.
 */
@Audited
@Entity(name = "STI_ANSWER")
@RelatedEntity(name = "stiAbstractAnswer", XGOClass = StiContribution.class)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class StiAbstractAnswer<AnswerType> extends DomainObject {

    public StiAbstractAnswer() {
    }

    public StiAbstractAnswer(Long id) {
        super(id);
    }

    /**
     * When this flag is set, the answer counts as answered even without a value (see isAnswered).
     */
    @Column(name = "AW_NOTAPPLICABLE")
    private boolean answeredNotApplicable;

    @Column(name = "AW_COMMENT", length = 2000)
    private String comment;

    /**
     * This is the owning side of StiContribution.answers. The column is non-null, so an answer
     * must point at a contribution before it is flushed. The contribution is loaded with a
     * separate select.
     */
    @Relation(relatedEntityClass = StiContribution.class)
    @ManyToOne(targetEntity = StiContribution.class)
    @Target(value = StiContribution.class)
    @JoinColumn(name = "FK_CONTRIBUTION_ID", nullable = false)
	@Fetch(FetchMode.SELECT)
    private StiContribution contribution;

    /**
     * Unlike the contribution, this join column is nullable, so an answer can exist without a
     * criterion.
     */
    @Relation(relatedEntityClass = StiCriterion.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ManyToOne(targetEntity = StiCriterion.class)
    @JoinColumn(name = "FK_QUESTION_ID")
    private StiCriterion question;

    /**
     * Answer value. Concrete type of this attribute is determined by subclass.
     */
    @Transient
    @TransientField
    private AnswerType answer;

    public boolean isAnsweredNotApplicable() {
        return answeredNotApplicable;
    }

    public void setAnsweredNotApplicable(boolean answeredNotApplicable) {
        this.answeredNotApplicable = answeredNotApplicable;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public StiContribution getContribution() {
        return contribution;
    }

    public void setContribution(StiContribution contribution) {
        this.contribution = contribution;
    }

    public StiCriterion getQuestion() {
        return question;
    }

    public void setQuestion(StiCriterion question) {
        this.question = question;
    }

    public AnswerType getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerType answer) {
        this.answer = answer;
    }

    /**
     * The base score is always zero. An answer kind that carries points has to override this.
     */
    public Long getScore() {
        return 0L;
    }

    public boolean isAnswered() {
        // A value or the not-applicable flag is enough. A null value with the flag true returns
        // true, and a null value with the flag false returns false. An empty string counts as a
        // value here.
        if (answer == null && !isAnsweredNotApplicable()) {
            return false;
        }
        return true;
    }

    @Override
    public StiAbstractAnswer<AnswerType> copy() {
        // The cast throws ClassCastException unless the inherited copy returns a StiAbstractAnswer
        // instance.
        StiAbstractAnswer<AnswerType> copy = (StiAbstractAnswer<AnswerType>) super.copy();
        copy.setComment(getComment());
        copy.setAnsweredNotApplicable(isAnsweredNotApplicable());
        // The copy is left unattached so it can be added to another contribution, whose setAnswers
        // fills in the back reference. The question and the value are the same references as in
        // the original, not duplicates.
        copy.setContribution(null);
        copy.setQuestion(getQuestion());
        copy.setAnswer(getAnswer());
        return copy;
    }
}
