/*
 * Multi-step task service for editing a rating's participants. initParticipants loads the stateful
 * participant store from the rating, and getParticipantStoreService hands that same store instance
 * to callers so the edits between steps work on one shared state. processFinish saves the rating
 * and finishes the workflow task with no comment.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.manageactions.EditParticipantsTaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EditParticipantsTaskServiceImpl<R extends Rating> extends AbstractMultiStepTaskService<R> implements
		EditParticipantsTaskService<R> {

	@Autowired
	@Qualifier("ratingParticipantStoreService")
	private IParticipantStoreStatefulService participantStoreService;

	@SuppressWarnings("unchecked")
	protected EditParticipantsTaskServiceImpl() {
		this((Class<R>) (Class<?>) Rating.class);
	}

	protected EditParticipantsTaskServiceImpl(Class<R> domainObjectClass) {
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
		return "editParticipants";
	}

	@Override
	public void processFinish() {
		saveOrUpdate(getDomainObject());
		finishTask(getWorkflowTask(), null);
	}

	@Override
	public void initParticipants() {
		// Uses the inherited domainObject field, which must implement IParticipantsSupport;
		// otherwise the cast throws ClassCastException. This must run before callers work with the
		// store returned by getParticipantStoreService.
		participantStoreService.initialize((IParticipantsSupport) domainObject);
	}

	@Override
	public IParticipantStoreStatefulService getParticipantStoreService() {
		return participantStoreService;
	}
}
