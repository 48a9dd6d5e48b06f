package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

/**
 *
 * Check whether there is a loop in the approved questionnaire chain
 *
 */
public interface EvaApprovalCheckLoopService {

    /**
     *
     * Starts from the questionnaire in the given parameter and goes through
     * the questionnaire chain to check whether there is a loop.
     *
     * @param temStart the starting questionnaire
     */
    void checkLoop(EvaluationTemplate temStart);
}
