/*
 * Handles the Edit_Participants workflow task and gives callers a participant accessor built from
 * the injected participant store service. Finishing validates, saves the inquiry and completes the
 * task in one transaction. The store service has to be set before the accessor is first requested,
 * because the accessor is built only once and keeps the service it was given.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.services.interfaces.IParticipantAccessor;
import com.dradenor.suite.modules.qlf.services.interfaces.ManageActionService;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class EditParticipantsServiceImpl extends QLFBaseTaskService<BaseInquiry> implements ManageActionService, IParticipantAccessor {

	protected IParticipantStoreStatefulService participantStoreService;

	public EditParticipantsServiceImpl() {
		super();
	}

	public EditParticipantsServiceImpl(Class<BaseInquiry> domainObjectClass) {
		super(domainObjectClass);
	}

	public IParticipantStoreStatefulService getParticipantStoreService() {
		return participantStoreService;
	}

	@Required
	public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService) {
		this.participantStoreService = participantStoreService;
	}

	/**
	 * Null until the first getParticipantsAccessor call creates it; later calls reuse it, so
	 * replacing the store service afterwards does not reach it.
	 */
	InquiryParticipantsStatefulAccessor inquiryParticipantsStatefulAccessor;

	@Override
	public InquiryParticipantsStatefulAccessor getParticipantsAccessor() {
		if (inquiryParticipantsStatefulAccessor == null) {
			inquiryParticipantsStatefulAccessor = new InquiryParticipantsStatefulAccessor(participantStoreService);
		}
		return inquiryParticipantsStatefulAccessor;
	}

	@Override
	@Transactional
	public void finishManageAction() {
		// Validation comes first, ahead of saving and finishing the task.
		validate();

		saveOrUpdate(this.getDomainObject());

		finishTask(getWorkflowTask(), null);
	}

	@Override
	public String getTaskName() {
		return "Edit_Participants";
	}

}
