package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.List;

/**
 * General process task service
 */
public interface EditTimeLineTaskService<R extends Rating> extends IMultiStepTaskService<R> {

    /**
     * Set due date which has been happened and modified with new values in the 
     * web tier.
     * 
     * @param taskDueDates
     */
    void setTaskDueDates(List<ITaskDeadLine> taskDueDates);

    /**
	 * Finish the edit time line action with the web page assigned values.
	 */
	void processFinish();
}
