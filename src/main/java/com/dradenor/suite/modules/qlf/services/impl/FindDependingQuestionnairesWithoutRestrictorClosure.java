/*
 * Carries the arguments of findDependingQuestionnairesWithoutRestrictor into the transaction
 * aspect's around advice, so its query body runs inside the advised transaction.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;

import org.aspectj.runtime.internal.AroundClosure;

public class FindDependingQuestionnairesWithoutRestrictorClosure extends AroundClosure {


    public FindDependingQuestionnairesWithoutRestrictorClosure(Object[] state_) {
        super(state_);
    }

    /**
     * The pointer and restrictor come from state slots 1 and 2, in the order the service packs
     * them; the service instance comes from args[0].
     */
    public Object run(Object[] args) {
        Object[] resArray = state;
        return QuestionServiceImpl.findDependingQuestionnairesWithoutRestrictorBody(
                (QuestionServiceImpl)args[0]
                , (QLFQuestionPointer)resArray[1]
                ,(QLFQuestionPointer)resArray[2] );
    }
}
