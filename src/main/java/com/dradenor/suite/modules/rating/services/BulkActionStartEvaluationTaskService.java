/*
 * Declares finishing the start-evaluation step of a rating.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public interface BulkActionStartEvaluationTaskService {

    void processFinish(Rating rating);
}
