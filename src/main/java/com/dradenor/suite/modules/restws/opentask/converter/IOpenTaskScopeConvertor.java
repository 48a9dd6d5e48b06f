/*
 * Contract for filling a given open-task scope DTO from a workflow object and returning the
 * result.
 */
package com.dradenor.suite.modules.restws.opentask.converter;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.restws.opentask.dto.OpenTaskScope;

public interface IOpenTaskScopeConvertor<IWO extends IWorkflowObject, RO extends OpenTaskScope> {
	RO convert(IWO source, RO destination);
}
