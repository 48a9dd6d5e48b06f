/*
 * Contract for a task service on a Rating that edits master data and completes the task through
 * processFinish.
 */
package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public interface EditMasterDataTaskService<R extends Rating> extends ITaskService<R> {

    /**
     * Complete the task
     */
    void processFinish();
}
