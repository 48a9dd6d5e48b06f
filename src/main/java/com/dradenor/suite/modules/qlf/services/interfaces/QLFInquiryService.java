package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

public interface QLFInquiryService {

    /**
     * Check if provided {@link QLFInquiryType} is used in any {@link Assessment}.
     *
     * @param type object that is checked.
     * @return boolean value. {@code true} if it is used, {@code false} otherwise.
     */
    boolean isTypeUsedInAnyInquiry(QLFInquiryType type);

    /**
     * Find last executed reopen task for provided {@link Assessment}.
     *
     * @param inquiry inquiry object.
     * @return {@link IExecutedWorkflowTask}.
     */
    IExecutedWorkflowTask getLastExecutedReopenTask(Assessment inquiry);

}
