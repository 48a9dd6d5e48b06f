/*
 * Generator variant that also exposes the workflow task used for initiation.
 */
package com.dradenor.suite.modules.cla.services.creation;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;

public interface ClaClassificationGeneratorFromRest extends ClaClassificationGenerator {

    IWorkflowTask getInitiateTask();

}
