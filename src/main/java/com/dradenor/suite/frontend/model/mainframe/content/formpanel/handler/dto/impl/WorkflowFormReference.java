/*
 * Workflow form reference for types that are both workflow objects and basic entities; the
 * intersection bound lets it reuse BasicEntityFormReference and its deleted flag while adding
 * nothing else.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IWorkflowFormReference;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;

public class WorkflowFormReference<WE extends IWorkflowObject & IBasicEntity> extends BasicEntityFormReference<WE> implements IWorkflowFormReference<WE> {
  
	public WorkflowFormReference( final Long id, final Class<WE> referenceClass ){
		super( id,  referenceClass );
	}

}
