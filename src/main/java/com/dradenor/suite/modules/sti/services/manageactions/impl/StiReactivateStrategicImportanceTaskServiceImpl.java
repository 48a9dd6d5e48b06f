/*
 * Links the reactivate workflow task to its StrategicImportance through the identity of
 * StiWorkflowTask.REACTIVATE. The whole state change happens in processFinish.
 */
package com.dradenor.suite.modules.sti.services.manageactions.impl;

import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.services.manageactions.ReactivateStrategicImportanceTaskService;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;

import org.springframework.transaction.annotation.Transactional;

/**
 * Task service for reactivating a strategic importance: sets its status to ACTIVE, saves it and finishes the
 * task with the comment; the workflow process sends the notification.
 */
public class StiReactivateStrategicImportanceTaskServiceImpl extends StiAbstractTaskService implements ReactivateStrategicImportanceTaskService {

    @Override
    public String getTaskName() {
        return StiWorkflowTask.REACTIVATE.getIdentity();
    }

    @Transactional
    @Override
    public void processFinish(String comment) {
        // The status is changed and saved before the task is finished, in one transaction. A
        // runtime exception while finishing undoes the ACTIVE status too.
        getDomainObject().setStatus(StiStatus.ACTIVE);
        saveOrUpdate(getDomainObject());
        finishTask(getWorkflowTask(), comment);
    }
}
