/*
 * Maps a question whose answer has a complex type. It is stored as a row with discriminator C and
 * reaches that type through a ComplexTypePointer rather than a specific type version. The answer
 * constraint is a separate, uniquely joined row that is saved and removed with the question, so
 * copy() gives the copy its own constraint and follow-up question while sharing the type pointer.
 * Rollover options are switched off for this kind, and visitors reach it through double dispatch
 * in the two accept methods.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.common.annotation.HEntityNameAware;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFQuestionType;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFQuestionVisitor;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFQuestionVisitorWithResult;

import javax.persistence.CascadeType;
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
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

/**
 * A question whose answer is of a complex type.
 * 
 */

@Entity
@DiscriminatorValue("C")
@Filters({
        // Each filter applies only when enabled on the session. The last-released one keeps the
        // row whose validFrom is the greatest among rows sharing its FKQPOINTER_ID, and the
        // last-slice one keeps rows whose id is listed in LSA_QUESTION_LASTSLICE.
        @Filter(name = "historizableObjectFilterSliceOnDate"),
        @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_QUESTION q where q.FKQPOINTER_ID = FKQPOINTER_ID group by q.FKQPOINTER_ID))"),
        @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from LSA_QUESTION_LASTSLICE lq where lq.id = id)"),
})
@HEntityNameAware("HQLFChapterQuestion")
@XGOEntity(name = "qlfComplexQuestion", keyAttributeString = "[name]")
@Audited
public class QLFComplexQuestion extends QLFAbstractQuestion {

    // Loaded lazily as a proxy by a separate select, so the pointer row is only read when
    // getComplexType or the pointer itself is used.
    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKLSACOMPLEXTYPEPTR_ID")
    ComplexTypePointer complexTypePointer;

    public QLFComplexQuestion() {
        // empty
    }

    public QLFComplexQuestion(Long id) {
        super(id);
    }

    public ComplexTypePointer getComplexTypePointer() {
        return complexTypePointer;
    }

    public void setComplexTypePointer(ComplexTypePointer complexTypePointer) {
        this.complexTypePointer = complexTypePointer;
    }

    public ComplexType getComplexType() {
        if (complexTypePointer != null) {
            return complexTypePointer.getType();
        }
        return null;
    }

    // Stores the pointer reached through the type's history description rather than the type
    // itself, so getComplexType returns whatever that pointer's getType yields; passing null
    // clears the link.
    public void setComplexType(ComplexType complexType) {
        if (complexType != null) {
            complexTypePointer = complexType.getHistoryDescription().getHistorizableObjectPointer();
        } else {
            complexTypePointer = null;
        }

    }

    // The unique join column lets one constraint row belong to at most one question, which is why
    // copy() gives the copy its own constraint instead of sharing this one.
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = QLFAnswerConstraint.class,  cascade={CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @JoinColumn(name = "FKLSAAWCONSTRAINT_ID", unique = true)
    @Relation(relatedEntityClass = QLFAnswerConstraint.class)
    private IAnswerConstraint answerConstraint = new QLFAnswerConstraint();

    public IAnswerConstraint getAnswerConstraint() {
        // recreate a missing constraint so callers never get null
        if (answerConstraint == null) {
            answerConstraint = new QLFAnswerConstraint();
        }
        return answerConstraint;
    }

    public void setAnswerConstraint(IAnswerConstraint answerConstraint) {
        this.answerConstraint = answerConstraint;
    }

    @Override
    public IAnswerConstraint getExpectedFormatForAnswer() {
        return answerConstraint;
    }

    @Override
    public QLFAbstractQuestion copy() {
        QLFComplexQuestion copy = (QLFComplexQuestion) super.copy();
        if (getQuestionAfterAnswer() != null) {
            copy.setQuestionAfterAnswer(getQuestionAfterAnswer().copy());
        }
        if (answerConstraint != null) {
            copy.setAnswerConstraint((QLFAnswerConstraint) answerConstraint.copy());
        }

        // The pointer is shared, not copied, so both questions point to the same complex type.
        copy.setComplexTypePointer(complexTypePointer);
        return copy;
    }

    @Override
    public boolean isUseRollOverOptions() {
        return false;
    }

    @Override
    public QLFQuestionType getQlfQuestionType() {
        return QLFQuestionType.COMPLEX;
    }

    @Override
    public void accept(IQLFQuestionVisitor visitor) {
        // Passing this with its static type selects the visitor overload for complex questions.
        visitor.visit(this);
    }

    @Override
    public Object accept(IQLFQuestionVisitorWithResult questionVisitorWithResult) {
        return questionVisitorWithResult.visit(this);
    }
}
