/*
 * Multi-step task service for editing a rating's timeline. The caller passes the edited deadlines
 * through setTaskDueDates, and processFinish then stores them against the rating's id/class pair,
 * saves the rating and finishes the task with no comment.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.manageactions.EditTimeLineTaskService;

import java.util.List;

public class EditTimeLineTaskServiceImpl<R extends Rating> extends AbstractMultiStepTaskService<R> implements
		EditTimeLineTaskService<R> {

	/**
	 * Holds the caller's deadlines until processFinish. If setTaskDueDates was never called it is
	 * still null when passed to saveDeadLines.
	 */
	private List<ITaskDeadLine> taskDueDates;

	@SuppressWarnings("unchecked")
	protected EditTimeLineTaskServiceImpl() {
		this((Class<R>) (Class<?>) Rating.class);
	}

	protected EditTimeLineTaskServiceImpl(Class<R> domainObjectClass) {
		super(domainObjectClass);
	}

	protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
		IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		return workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
	}

	@Override
	public String getTaskName() {
		return "editTimeline";
	}

	@Override
	public void setTaskDueDates(List<ITaskDeadLine> taskDueDates) {
		this.taskDueDates = taskDueDates;
	}

	@Override
	public void processFinish() {
		// Deadlines are saved first, then the rating, and the task is finished last.
		getWorkflowFacadeService().saveDeadLines(getDomainObject().toIdClassPair(), taskDueDates);
		saveOrUpdate(getDomainObject());
		finishTask(getWorkflowTask(), null);
	}
}
