/*
 * REST-facing generator that reuses the whole base generation flow and adds access to the initiate
 * task held by the inherited task service.
 */
package com.dradenor.suite.modules.cla.services.creation.impl;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationGeneratorFromRest;

public class ClaClassificationGeneratorFromRestImpl extends ClaClassificationGeneratorImpl implements ClaClassificationGeneratorFromRest {

    @Override
    public IWorkflowTask getInitiateTask() {
        return initiateTaskService.getWorkflowTask();
    }
}
