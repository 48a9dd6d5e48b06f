/*
 * Form reference whose type parameter is restricted to workflow objects; it adds no methods.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;

public interface IWorkflowFormReference<DO extends IWorkflowObject> extends IDomainObjectFormReference<DO> {

}
