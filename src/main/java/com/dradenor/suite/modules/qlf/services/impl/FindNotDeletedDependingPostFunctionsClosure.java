/*
 * Lets the transaction advice around findNotDeletedDependingPostFunctions run that method's query
 * body inside the transaction it opens.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;

import org.aspectj.runtime.internal.AroundClosure;

public class FindNotDeletedDependingPostFunctionsClosure extends AroundClosure {


    public FindNotDeletedDependingPostFunctionsClosure(Object[] state_) {
        super(state_);
    }

    /**
     * The service is taken from args[0]; the question pointer from state slot 1, where the service
     * stored it.
     */
    public Object run(Object[] args) {
        Object[] resArray = state;
        return QuestionServiceImpl.findNotDeletedDependingPostFunctionsBody((QuestionServiceImpl)args[0] , (QLFQuestionPointer)resArray[1] );
    }
}
