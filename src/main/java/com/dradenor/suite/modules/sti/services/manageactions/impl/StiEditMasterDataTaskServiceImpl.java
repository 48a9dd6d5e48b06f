/*
 * Completes the master-data editing step of the workflow: inside one transaction it runs the
 * StiService scope check on the domain object, saves the object, then finishes the workflow task
 * with the given comment.
 */
package com.dradenor.suite.modules.sti.services.manageactions.impl;

import com.dradenor.suite.modules.sti.services.StiService;
import com.dradenor.suite.modules.sti.services.manageactions.StiEditMasterDataTaskService;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class StiEditMasterDataTaskServiceImpl extends StiAbstractTaskService implements StiEditMasterDataTaskService {

    @Autowired
    private StiService stiService;

    @Override
    public String getTaskName() {
        return StiWorkflowTask.EDIT_MD.getIdentity();
    }

    @Transactional
    @Override
    public void processFinish(String comment) {
        // If the scope check throws, the save and the task completion are skipped.
        businessCheck();
        saveOrUpdate(getDomainObject());
        finishTask(getWorkflowTask(), comment);
    }

    private void businessCheck() {
        stiService.checkScope(getDomainObject());
    }
}
