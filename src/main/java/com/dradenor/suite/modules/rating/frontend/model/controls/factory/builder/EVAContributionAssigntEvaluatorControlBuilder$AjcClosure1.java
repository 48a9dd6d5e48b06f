/*
 * Lets an AspectJ around advice proceed into the permission check of the assign-evaluator builder.
 * The closure keeps the captured arguments in its state array. When run, it takes the builder
 * instance from aArgs[0] and the participants support, account, task definition and result flag
 * from state slots 1 to 4. It then calls the static body method with them and always returns null,
 * so any result travels through the MutableBoolean.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.aspectj.runtime.internal.AroundClosure;

public class EVAContributionAssigntEvaluatorControlBuilder$AjcClosure1 extends AroundClosure {

    public EVAContributionAssigntEvaluatorControlBuilder$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] aArgs) {
        Object[] lArgs = new Object[5];
        lArgs[0] = aArgs[0];
        Object[] lState = super.state;
        lArgs[1] = (IParticipantsSupport) lState[1];
        lArgs[2] = (Account) lState[2];
        lArgs[3] = (IWorkflowTaskDefinition) lState[3];
        lArgs[4] = (MutableBoolean) lState[4];
        EVAContributionAssigntEvaluatorControlBuilder.doPermissionCheckInNewTx_aroundBody0((EVAContributionAssigntEvaluatorControlBuilder) lArgs[0],
                (IParticipantsSupport) lArgs[1], (Account) lArgs[2], (IWorkflowTaskDefinition) lArgs[3], (MutableBoolean) lArgs[4]);
        return null;
    }
}
