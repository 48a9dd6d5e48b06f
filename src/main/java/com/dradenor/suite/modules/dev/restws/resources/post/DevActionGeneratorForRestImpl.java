/*
 * Reuses the inherited action generator and exposes the workflow task of its inherited
 * initiateService, so REST-side code can reach the initiation task.
 */
package com.dradenor.suite.modules.dev.restws.resources.post;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.meacontrolling.services.generation.impl.DevActionGeneratorImpl;

public class DevActionGeneratorForRestImpl extends DevActionGeneratorImpl implements DevActionGeneratorForRest {
    
    /**
     * Returns initiate task service workflowTask
     */
    @Override
    public IWorkflowTask getInitiateTask(){
        return initiateService.getWorkflowTask();
    }
}
