package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

/**
 * Task service for aborting an evaluation; finishing needs the abort reason.
 */
public interface AbortEvaluationTaskService<R extends Rating> extends ITaskService<R> {

    /**
     * Complete the task
     *
     * @param abortReason - a reason which why an evaluation is aborted.
     */
    void processFinish(String abortReason);
}
