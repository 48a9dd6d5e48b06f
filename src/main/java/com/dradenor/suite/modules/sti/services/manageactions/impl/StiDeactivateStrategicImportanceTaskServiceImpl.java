/*
 * Links the deactivate workflow task to its StrategicImportance through the identity of
 * StiWorkflowTask.DEACTIVATE. The whole state change happens in processFinish.
 */
package com.dradenor.suite.modules.sti.services.manageactions.impl;

import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.services.manageactions.DeactivateStrategicImportanceTaskService;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;

import org.springframework.transaction.annotation.Transactional;

/**
 * Task service for deactivating a strategic importance: sets its status to DEACTIVATED, saves it and finishes the
 * task with the comment; the workflow process sends the notification.
 */
public class StiDeactivateStrategicImportanceTaskServiceImpl extends StiAbstractTaskService implements DeactivateStrategicImportanceTaskService {

    @Override
    public String getTaskName() {
        return StiWorkflowTask.DEACTIVATE.getIdentity();
    }

    @Transactional
    @Override
    public void processFinish(String comment) {
        // The status is saved before the task is finished, inside the same transaction. A runtime
        // exception from finishTask therefore rolls the DEACTIVATED status back as well.
        getDomainObject().setStatus(StiStatus.DEACTIVATED);
        saveOrUpdate(getDomainObject());
        finishTask(getWorkflowTask(), comment);
    }
}
