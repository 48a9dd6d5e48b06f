/*
 * Links the cancel workflow task to its StrategicImportance through the identity of
 * StiWorkflowTask.CANCEL. The whole state change happens in processFinish.
 */
package com.dradenor.suite.modules.sti.services.manageactions.impl;

import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.services.manageactions.CancelStrategicImportanceTaskService;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;

import org.springframework.transaction.annotation.Transactional;

/**
 * Task service for cancelling a strategic importance: sets its status to CANCELED, saves it and finishes the
 * task with the comment; the workflow process sends the notification.
 */
public class StiCancelStrategicImportanceTaskServiceImpl extends StiAbstractTaskService implements CancelStrategicImportanceTaskService {

    @Override
    public String getTaskName() {
        return StiWorkflowTask.CANCEL.getIdentity();
    }

    @Transactional
    @Override
    public void processFinish(String comment) {
        // The status is set and saved before the task is finished, all in one transaction. A
        // runtime exception while finishing therefore also rolls back the saved CANCELED status.
        getDomainObject().setStatus(StiStatus.CANCELED);
        saveOrUpdate(getDomainObject());
        finishTask(getWorkflowTask(), comment);
    }
}
