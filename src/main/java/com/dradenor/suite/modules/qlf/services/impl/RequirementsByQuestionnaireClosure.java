/*
 * Packs the service and a questionnaire into a closure that the transaction aspect runs; running
 * it lists that questionnaire's requirements.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import org.aspectj.runtime.internal.AroundClosure;

public class RequirementsByQuestionnaireClosure extends AroundClosure {

    public RequirementsByQuestionnaireClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] state) {
        Object[] state_state = this.state;
        // The service comes from the array passed to run and the questionnaire from the stored
        // array.
        return QLFRequirementServiceImpl.findRequirementsByQuestionnaireBody((QLFRequirementServiceImpl) state[0], (QLFQuestionnaire) state_state[1]);
    }
}
