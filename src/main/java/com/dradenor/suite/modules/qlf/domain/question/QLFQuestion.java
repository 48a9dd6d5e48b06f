/*
 * Maps a plain question, stored as a row with discriminator A, whose answer format is an answer
 * constraint that defaults to a QLFCharacter; it may also carry rollover options and a link to a
 * QLFAttribute. copy() duplicates the follow-up question, constraint and options so the copy can
 * be edited on its own. createHistorizableObjectCopy builds a new slice and then carries answer
 * codes over from this slice by matching answer positions. getOptions rebuilds missing options, so
 * both copy paths and callers see a non-null RolloverOptions.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFQuestionType;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFQuestionVisitor;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFQuestionVisitorWithResult;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.Target;
import org.hibernate.envers.Audited;

/**
 * A simple question.
 * 
 */

@Entity
@Filters({@Filter(name = "historizableObjectFilterSliceOnDate"),
        @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_QUESTION q where q.FKQPOINTER_ID = FKQPOINTER_ID group by q.FKQPOINTER_ID))"),
        @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from LSA_QUESTION_LASTSLICE lq where lq.id = id)"),})
@DiscriminatorValue("A")
@XGOEntity(name = "qlfQuestion", keyAttributeString = "[name]")
@Audited
public class QLFQuestion extends QLFAbstractQuestion {

    // Uses the same uniquely joined FKLSAAWCONSTRAINT_ID column as the complex question. Eager
    // join fetching loads the constraint together with the question, and the cascades save and
    // remove it with the question.
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = QLFAnswerConstraint.class, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @JoinColumn(name = "FKLSAAWCONSTRAINT_ID", unique = true)
    @Relation(relatedEntityClass = QLFAnswerConstraint.class)
    private IAnswerConstraint expectedFormatForAnswer = new QLFCharacter();

    // RolloverOptions is embeddable, so its columns live in this question's row; the
    // useRollOverOptions flag decides whether they apply.
    private RolloverOptions options = new RolloverOptions();

    @Column(name = "USEROLLOVER")
    private boolean useRollOverOptions = false;

    // Loaded by a separate select when first read; Target fixes the concrete class Hibernate
    // instantiates for this association.
    @ManyToOne
    @JoinColumn(name = "FKLSAQATTRIBUTE_ID")
    @Fetch(FetchMode.SELECT)
    @Relation(relatedEntityClass = QLFAttribute.class)
    @Target(QLFAttribute.class)
    private QLFAttribute businessObjectAttribute;

    public QLFQuestion() {
    }

    public QLFQuestion(Long id) {
        super(id);
    }

    public RolloverOptions getOptions() {
        // Hibernate leaves an embedded component null when all its columns are null, so a loaded
        // question may have no options until this rebuilds the defaults.
        if (options == null) {
            options = new RolloverOptions();
        }
        return options;
    }

    public void setOptions(RolloverOptions options) {
        this.options = options;
    }

    // Copies the follow-up question, the answer constraint and the rollover options, so that
    // editing the copy leaves this question unchanged.
    @Override
    public QLFQuestion copy() {
        QLFQuestion copy = (QLFQuestion) super.copy();
        if (getQuestionAfterAnswer() != null) {
            copy.setQuestionAfterAnswer(getQuestionAfterAnswer().copy());
        }
        if (expectedFormatForAnswer != null) {
            copy.setExpectedFormatForAnswer((QLFAnswerConstraint) expectedFormatForAnswer.copy());
        }

        // Goes through getOptions so a null field still yields a cloned default, and clone gives
        // the copy its own rollover period.
        copy.setOptions(getOptions().clone());

        return copy;
    }

    @Override
    public boolean isUseRollOverOptions() {
        return useRollOverOptions;
    }

    public void setUseRollOverOptions(boolean useRollOverOptions) {
        this.useRollOverOptions = useRollOverOptions;
    }

    public QLFAttribute getBusinessObjectAttribute() {
        return businessObjectAttribute;
    }

    public void setBusinessObjectAttribute(QLFAttribute businessObjectAttribute) {
        this.businessObjectAttribute = businessObjectAttribute;
    }

    @Override
    public IAnswerConstraint getExpectedFormatForAnswer() {
        return expectedFormatForAnswer;
    }

    public void setExpectedFormatForAnswer(IAnswerConstraint expectedFormatForAnswer) {
        this.expectedFormatForAnswer = expectedFormatForAnswer;
    }

    @Override
    public IHistorizable<QLFQuestionPointer> createHistorizableObjectCopy() {
        IAbstractQuestion newQuestion = (IAbstractQuestion) super.createHistorizableObjectCopy();
        // Only answer sets have codes to carry over; other constraint kinds are returned as the
        // superclass built them.
        if (newQuestion.getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers) {
            Iterable<? extends IPossibleAnswer> possibleAnswers = ((ISetOfPossibleAnswers) newQuestion.getExpectedFormatForAnswer()).getPossibleAnswers();
            setCodeForAnswer(possibleAnswers);
        }
        return newQuestion;
    }

    // Matching uses equals on positions and stops at the first hit, so with duplicate positions
    // the earlier-iterated old answer wins, and a new answer with no matching position keeps its
    // code. Example: old answers at positions 1 and 2, new ones at 1, 2 and 3; the first two take
    // the old codes and position 3 is unchanged.
    private void setCodeForAnswer(Iterable<? extends IPossibleAnswer> possibleAnswers) {
        // each copied answer takes over the code of this question's answer at the same position
        for (IPossibleAnswer possibleAnswer : possibleAnswers) {
            // This slice's own constraint must also be an answer set, or the cast throws
            // ClassCastException.
            for (IPossibleAnswer oldPossibleAnswer : ((ISetOfPossibleAnswers) getExpectedFormatForAnswer()).getPossibleAnswers()) {
                if (possibleAnswer.getPosition().equals(oldPossibleAnswer.getPosition())) {
                    possibleAnswer.setCode(oldPossibleAnswer.getCode());
                    break;
                }
            }
        }
    }

    @Override
    public QLFQuestionType getQlfQuestionType() {
        return QLFQuestionType.SIMPLE;
    }

    @Override
    public void accept(IQLFQuestionVisitor visitor) {
        // Double dispatch: the overload for QLFQuestion is chosen from the static type of this.
        visitor.visit(this);
    }

    @Override
    public Object accept(IQLFQuestionVisitorWithResult questionVisitorWithResult) {
        return questionVisitorWithResult.visit(this);
    }

}
