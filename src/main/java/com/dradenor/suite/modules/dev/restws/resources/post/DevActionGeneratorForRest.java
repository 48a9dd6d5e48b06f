/*
 * Extends the action generator contract with access to the workflow task that initiates an action.
 */
package com.dradenor.suite.modules.dev.restws.resources.post;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevActionGenerator;

public interface DevActionGeneratorForRest extends DevActionGenerator {
    IWorkflowTask getInitiateTask();
}
