/*
 * Checks that a participant store holds the roles a template requires. Any missing role throws
 * AssignParticipantsException with a translatable message whose substitutor names that role. A
 * responsible participant is checked first for every template. Spontaneous assessment and
 * registration templates then go through the releaser check and the respondent check, in that
 * order. The first failing check throws, so the later checks do not run.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.exceptions.AssignParticipantsException;

public class BaseTemplateMandatoryRolesValidator {
	/**
	 * This single message key serves every missing role; only the substituted role name differs
	 * between failures.
	 */
	private static final String EXCEPTION_MANDATORY_ROLE_NOT_ASSIGNED = "message.exception.mandatory.role.not.assigned";

	public void validateTemplateMandatoryRoles(IParticipantStoreStatefulService storeStatefullService, BaseTemplate template) {
		checkTemplateMandatoryRole(template, storeStatefullService);
	}

	private void checkTemplateMandatoryRole(BaseTemplate template, IParticipantStoreStatefulService storeStatefullService) {
		checkResponsible(storeStatefullService);
		// Template classes other than these two need only a responsible participant.
		if (template instanceof SpontaneousAssessmentTemplate || template instanceof SpontaneousRegistrationTemplate) {
			checkReleaser(template, storeStatefullService);
			checkInternalRespondent(template, storeStatefullService);
		}

	}

	private void checkInternalRespondent(BaseTemplate template, IParticipantStoreStatefulService storeStatefullService) {
		// A respondent is required only for the two spontaneous registration workflows, and only
		// when the questionnaire has purchaser questions.
		if (isSpontaneousRegistration(template)) {
			if (template.getQuestionnaire().hasPurchaserQuestions()) {
				boolean responsible = storeStatefullService.has(ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT));
				if (!responsible) {
					throw new AssignParticipantsException(new TranslatableLabel(EXCEPTION_MANDATORY_ROLE_NOT_ASSIGNED)
							.setSubstitutor(new SimpleSubstitutor("RESPONDENT")));

				}
			}
		}
	}

	private void checkReleaser(BaseTemplate template, IParticipantStoreStatefulService storeStatefullService) {
		boolean releaserPresented = storeStatefullService.has(ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(QLFInquiryParticipantRole.RELEASER));

		// For a spontaneous registration workflow, a missing releaser always throws. For any other
		// workflow, a missing releaser throws only when releasers may not be adjusted. For
		// example, a non-registration workflow with no releaser and adjustable releasers passes,
		// and a present releaser never throws.
		boolean forceCheckReleaser = (isSpontaneousRegistration(template) && !releaserPresented)
				|| (!template.isReleasersMayBeAdjusted() && !releaserPresented);
		if (forceCheckReleaser) {
			throw new AssignParticipantsException(new TranslatableLabel(EXCEPTION_MANDATORY_ROLE_NOT_ASSIGNED).setSubstitutor(new SimpleSubstitutor(
			        getExceptionKey(template))));
		}
	}

	private void checkResponsible(IParticipantStoreStatefulService storeStatefullService) {
		// Unlike the releaser and respondent checks, this uses isUserHasRoleFilter rather than the
		// top-level filter.
		boolean responsible = storeStatefullService.has(ParticipantsWalkerBuilder.isUserHasRoleFilter(QLFInquiryParticipantRole.RESPONSIBLE));
		if (!responsible) {
			throw new AssignParticipantsException(new TranslatableLabel(EXCEPTION_MANDATORY_ROLE_NOT_ASSIGNED)
					.setSubstitutor(new SimpleSubstitutor("RESPONSIBLE")));

		}
	}

	private boolean isSpontaneousRegistration(BaseTemplate template) {
		// The template's type and workflow must be non-null, because equals is called on the
		// workflow value.
		if (template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration)
				|| template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)) {
			return true;
		}
		return false;
	}

	private String getExceptionKey(BaseTemplate template) {
		// The message names RELEASER for spontaneous assessment templates and CLEARING STAFF for
		// any other template that reaches this check.
		return (template instanceof SpontaneousAssessmentTemplate) ? "RELEASER" : "CLEARING STAFF";
	}

}
