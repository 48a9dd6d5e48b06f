/*
 * Completes the participant-editing step of the workflow by saving the domain object and finishing
 * the workflow task with the given comment in one transaction, running no extra check before the
 * save.
 */
package com.dradenor.suite.modules.sti.services.manageactions.impl;

import com.dradenor.suite.modules.sti.services.StiService;
import com.dradenor.suite.modules.sti.services.manageactions.StiEditParticipantTaskService;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class StiEditParticipantTaskServiceImpl extends StiAbstractTaskService implements StiEditParticipantTaskService {

    @Autowired
    private StiService stiService;

    @Override
    public String getTaskName() {
        return StiWorkflowTask.EDIT_PARTICIPANTS.getIdentity();
    }

    @Transactional
    @Override
    public void processFinish(String comment) {
        saveOrUpdate(getDomainObject());
        finishTask(getWorkflowTask(), comment);
    }

}
