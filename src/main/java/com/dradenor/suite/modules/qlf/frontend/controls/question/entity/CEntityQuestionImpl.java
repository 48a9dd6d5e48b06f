/*
 * Abstract base for question controls whose answer is one or more selected entity objects, fixing
 * the question type to QLFQuestion and the answer type to QLFObjectAnswer. It narrows the
 * inherited answer constraint to a QLFObjectSelection. It also declares the hooks that each
 * subclass wires to its own inner selection control: clearing input, the value-change action and
 * command, restriction criteria callbacks, immediate processing and width.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.entity;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.model.common.action.IAction;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * cover base class for controls of question for entity object
 */
@Configurable
public abstract class CEntityQuestionImpl extends CAbstractQuestionImpl<QLFQuestion, QLFObjectAnswer> {

    protected CEntityQuestionImpl(final IQuestionReference questionReference, final QLFObjectAnswer answer) {
        // Both arguments go straight to the superclass, and subclasses set their own state after
        // this call returns.
        super(questionReference, answer);
    }

    @Override
    protected QLFObjectSelection getAnswerConstraint() {
        // The cast requires the question's expected answer format to be a QLFObjectSelection; any
        // other format throws ClassCastException here.
        return (QLFObjectSelection) super.getQuestion().getExpectedFormatForAnswer();
    }

    /**
     * method to clear input in entity question simple select control
     */
    public abstract void clearInput();

    public abstract void setOnValueChangedAction(IAction action);

    public abstract void setRestrictionCriteriaCallback(final IMetaDataSource.RestrictionsCriteriaCallback criteriaCallback);

    public abstract void setBusinessRuleRestrictionCriteriaCallback(final IMetaDataSource.RestrictionsCriteriaCallback criteriaBusinessRuleCallback);

    public abstract ICommand getOnValueChangedCommand();

    public abstract void setImmediatelyProcessingMoment(final QuestionControlReference... questionControlReference);

    /**
     * method to set width of the inner presentment control
     */
    public abstract void setControlWidth(final Integer width);

}
