/*
 * Picks a BusinessValidator for a task service by the service's runtime type, and returns null
 * when no case matches. Draft-save validation exists only for the initiate assessment and initiate
 * registration services. Scheduled tasks get an OnFinishValidator built from the autowired
 * stateless participants accessor. getBusinessValidator tests its cases in order and returns on
 * the first match, so a service that fits several types gets the earliest branch. The clearing
 * validator receives the external person service that was set through the setter.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.qlf.services.impl.AnswerRegistrationServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.EditParticipantsServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.InitiateAssessmentServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.InitiateRegistrationServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerTaskService;
import com.dradenor.suite.modules.qlf.services.interfaces.ClearRegistrationService;
import com.dradenor.suite.modules.qlf.services.interfaces.IParticipantAccessor;
import com.dradenor.suite.modules.qlf.services.interfaces.InitiateAssessmentService;
import com.dradenor.suite.modules.qlf.services.interfaces.InitiateRegistrationService;
import com.dradenor.suite.modules.qlf.services.interfaces.SpontaneousRegistrationService;

import org.springframework.beans.factory.annotation.Autowired;

public class BusinessCheckersFactory {
	/**
	 * This field is set only through the setter. If the setter is never called, the
	 * ClearingObjectsValidator built below receives null.
	 */
	ExternalPersonService externalPersonService;

	@Autowired
	InquiryParticipantsStatelessAccessor participantsStatelessAccessor;

	public void setExternalPersonService(ExternalPersonService externalPersonService) {
		this.externalPersonService = externalPersonService;
	}

	public BusinessValidator getDraftSaveBusinessValidator(ITaskService taskService) {
		if (taskService instanceof InitiateAssessmentService || taskService instanceof InitiateRegistrationService) {
			return new DraftSaveValidator(taskService.getDomainObject());
		}
		// Callers must handle null, which is returned for every other kind of task service.
		return null;
	}

	public BusinessValidator getScheduledTaskBusinessValidator(IDomainObject domainObject) {
		return new OnFinishValidator(participantsStatelessAccessor, domainObject);
	}

	public BusinessValidator getBusinessValidator(ITaskService taskService) {
		// The cast runs before any branch is tested. A domain object that is neither a BaseInquiry
		// nor null throws ClassCastException, even for branches that never use the inquiry.
		BaseInquiry inquiry = (BaseInquiry) taskService.getDomainObject();
		if (taskService instanceof AnswerTaskService) {
			return new OnFinishValidator(((AnswerTaskService) taskService).getAnswers());
		} else if (taskService instanceof SpontaneousRegistrationService) {
			return new OnFinishSelfRegistrationValidator(((IParticipantAccessor) taskService).getParticipantsAccessor(),
					((SpontaneousRegistrationService) taskService).getAnswers(), ((SpontaneousRegistrationService) taskService).getDomainObject());
		} else if (taskService instanceof AnswerRegistrationServiceImpl) {
			return new OnFinishValidator(((AnswerRegistrationServiceImpl) taskService).getAnswers());
		} else if (InitiateAssessmentServiceImpl.class.isAssignableFrom(taskService.getClass())
				|| EditParticipantsServiceImpl.class.isAssignableFrom(taskService.getClass())
				|| (InitiateRegistrationServiceImpl.class.isAssignableFrom(taskService.getClass())
						&& !inquiry.getWorkflowId().equals("QuickRegistration"))) {
			return new OnFinishValidator(((IParticipantAccessor) taskService).getParticipantsAccessor(), inquiry);
		} else if (InitiateRegistrationService.class.isAssignableFrom(taskService.getClass())
				&& inquiry.getWorkflowId().equals("QuickRegistration")) {
			// Quick registration validates participants and answers together, so it passes the
			// accessor, the answers and the domain object.
			return new OnFinishValidator(((InitiateRegistrationService) taskService).getParticipantsAccessor(),
					((InitiateRegistrationService) taskService).getAnswers(), taskService.getDomainObject());
		} else if (taskService instanceof ClearRegistrationService) {
			ClearingObjectsValidator validator = new ClearingObjectsValidator(((ClearRegistrationService) taskService).getDomainObject(),
					((ClearRegistrationService) taskService).getPerson(), ((ClearRegistrationService) taskService).getAccount());
			// The constructor does not take the service, so it is set here. validate calls it when
			// the person or account is missing and the supplier is not new.
			validator.setExternalPersonService(externalPersonService);
			return validator;
		}
		return null;
	}
}
