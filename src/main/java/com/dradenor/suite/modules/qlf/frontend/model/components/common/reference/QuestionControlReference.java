/*
 * Wraps a question control as a control reference whose getControl yields the question's container
 * instead of the question itself, while getQuestionControl still returns the wrapped question
 * control.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.common.reference;

import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;

public class QuestionControlReference extends ControlReference {
    public QuestionControlReference(CAbstractQuestionImpl questionControl) {
        super(questionControl);
    }

    public CControl getQuestionControl() {
        return super.getControl();
    }
    @Override
    public CControl getControl() {
        // The cast relies on the base reference returning the CAbstractQuestionImpl that was
        // passed to the constructor.
        CAbstractQuestionImpl abstractQuestion = (CAbstractQuestionImpl) super.getControl();
        return abstractQuestion.getQuestionContainer();
    }
}
