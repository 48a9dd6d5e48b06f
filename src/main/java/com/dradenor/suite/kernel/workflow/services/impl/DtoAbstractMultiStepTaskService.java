package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.DtoIMultiStepTaskService;

/**
 * The Abstract realization of multi step tasks.
 */
@SuppressWarnings("JavaDoc")
public abstract class DtoAbstractMultiStepTaskService<R extends IReference<? extends IWorkflowObject>> extends DtoAbstractTaskService<R>
        implements DtoIMultiStepTaskService<R> {

}
