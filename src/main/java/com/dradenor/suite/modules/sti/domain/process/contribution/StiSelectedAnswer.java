package com.dradenor.suite.modules.sti.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiPossibleAnswer;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Answer to a question with a pre-defined options list.
 * Answer value is one of the question options.
 */
@Audited
@Entity
@RelatedEntity(name = "stiSelectedAnswer", XGOClass = StrategicImportance.class, keyAttributeString = "[answer#title]")
@DiscriminatorValue(value = "S")
public class StiSelectedAnswer extends StiAbstractAnswer<StiPossibleAnswer> {

    public StiSelectedAnswer() {

    }

    public StiSelectedAnswer(Long id) {
        super(id);
    }

    /**
     * Stored as a foreign key to the chosen option, not as a column value.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(targetEntity = StiPossibleAnswer.class)
    @Relation(relatedEntityClass = StiPossibleAnswer.class)
    @JoinColumn(name = "FK_POSSIBLEAW_ID")
    public StiPossibleAnswer getAnswer() {
        return super.getAnswer();
    }

    /**
     * Points come from the chosen option. Returns zero when nothing was chosen, for
     * example an answer that is only marked not applicable.
     */
    @Override
    public Long getScore() {
        if (getAnswer() == null) {
            return 0L;
        }
        return getAnswer().getPoints();
    }

    /**
     * Returns the same result as the base rule: answered when an option is chosen or the answer is
     * marked not applicable.
     */
    @Override
    public boolean isAnswered() {
        /* Abstract class can answer or not, for this kind of answer it is important to check whether solution exists or not. */
        if (!super.isAnswered() && getAnswer() == null) {
            return false;
        }
        return true;
    }
}
