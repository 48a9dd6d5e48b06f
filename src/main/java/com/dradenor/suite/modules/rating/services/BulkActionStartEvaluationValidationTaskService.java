/*
 * Declares a check of a rating's evaluator assignment that can fail with
 * NotEnoughRespondentsException.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughRespondentsException;

public interface BulkActionStartEvaluationValidationTaskService {

    void validateAssignEvaluators(Rating rating) throws NotEnoughRespondentsException;
}
