/*
 * Lets the transaction advice around findDependingQuestions run that method's query body inside
 * the transaction it opens.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import org.aspectj.runtime.internal.AroundClosure;

public class FindDependingQuestionsClosure extends AroundClosure {

    public FindDependingQuestionsClosure(Object[] state_) {
        super(state_);
    }

    /**
     * The service is taken from args[0]; the question from state slot 1, where the service stored
     * it.
     */
    public Object run(Object[] args) {
        Object[] resArray = state;
        return QuestionServiceImpl.findDependingQuestionsBody((QuestionServiceImpl)args[0] , (IAbstractQuestion)resArray[1] );
    }
}
