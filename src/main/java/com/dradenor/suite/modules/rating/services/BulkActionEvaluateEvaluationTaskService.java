/*
 * Declares two steps on a rating contribution: finishing it and applying its changes.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;

public interface BulkActionEvaluateEvaluationTaskService {

    void processFinish(RatingContribution contribution);

    void processApplyChanges(RatingContribution contribution);

}
