/*
 * Checks evaluator assignment for one rating in a bulk action. The rating is stored where
 * getDomainObject reads it, and then the inherited no-argument check runs, which may throw
 * NotEnoughRespondentsException.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughRespondentsException;
import com.dradenor.suite.modules.rating.services.BulkActionStartEvaluationValidationTaskService;
import com.dradenor.suite.modules.rating.services.impl.task.InitiateEvaluationTaskServiceImpl;

public class BulkActionStartEvaluationValidationTaskServiceImpl extends InitiateEvaluationTaskServiceImpl implements
        BulkActionStartEvaluationValidationTaskService {
    
    private Rating rating;


    @Override
    public Rating getDomainObject() {
        return rating;
    }

    @Override
    public void validateAssignEvaluators(Rating rating) throws NotEnoughRespondentsException {
        // Stored before the inherited check, so getDomainObject yields this rating and not the one
        // from an earlier call.
        this.rating = rating;
        super.validateAssignEvaluators();
        
    }        
}
