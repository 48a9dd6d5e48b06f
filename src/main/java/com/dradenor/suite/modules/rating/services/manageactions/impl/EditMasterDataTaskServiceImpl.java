/*
 * Task service for editing a rating's master data. processFinish saves the rating and then
 * finishes the workflow task with no comment, inside a single transaction, so the save and the
 * task completion are committed together.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractTaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.manageactions.EditMasterDataTaskService;

import org.springframework.transaction.annotation.Transactional;

public class EditMasterDataTaskServiceImpl<R extends Rating> extends AbstractTaskService<R> implements
		EditMasterDataTaskService<R> {

	@SuppressWarnings("unchecked")
	protected EditMasterDataTaskServiceImpl() {
		this((Class<R>) (Class<?>) Rating.class);
	}

	protected EditMasterDataTaskServiceImpl(Class<R> domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * The process definition is resolved at runtime from the rating's id/class pair.
	 */
	protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
		IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		return workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
	}

	@Override
	public String getTaskName() {
		return "editMD";
	}

	@Override
	@Transactional
	public void processFinish() {
		saveOrUpdate(getDomainObject());
		finishTask(getWorkflowTask(), null);
	}

}
