/*
 * Checks that an inquiry has the participants its workflow needs. That means a responsible
 * account, releasers (clearing staff outside assessments), internal respondents when the
 * questionnaire has purchaser questions, and external respondents for some assessments. Lookups go
 * through an IParticipantsAccessor, passed in directly or built from a stateful store service.
 * Where a role is checked further, at least one participant must have an Account entity. The
 * deleted-participant entry points take role definitions from the assessment or registration store
 * service, chosen by the inquiry's class. Failures throw AssignParticipantsException with a label
 * key.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantValidatorImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.util.participants.IParticipantsAccessor;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.services.exceptions.AssignParticipantsException;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class InquiryParticipantsValidator extends ParticipantValidatorImpl implements
		BusinessValidator {
	private static final String EXCEPTION_NO_RELEASER_ASSIGNED = "message.exception.qlf.no.releaser.assigned";
	private static final String EXCEPTION_NO_CLEARING_STAFF_ASSIGNED = "message.exception.qlf.no.clearingStaff.assigned";
	private static final String EXCEPTION_NO_RESPONSIBLE_ASSIGNED = "message.exception.qlf.no.responsible.assigned";
	private static final String EXCEPTION_NO_INTERNAL_RESPONDENT_ASSIGNED = "message.exception.qlf.no.respondent.assigned";
	private static final String EXCEPTION_EXTERNAL_QUESTIONS_NOT_ALLOWED = "message.exception.qlf.external.questions.not.allowed";
	private static final String EXCEPTION_NO_EXTERNAL_RESPONDENT_ASSIGNED = "message.exception.qlf.no.respondent.assigned.external";

	private IInquiry inquiry;

	private IParticipantsAccessor participantsAccessor;

	@Autowired
	@Qualifier("qlfAssessmentParticipantStoreService")
	private IParticipantStoreStatefulService assessmentParticipantStoreStatefulService;

	@Autowired
	@Qualifier("qlfRegistrationParticipantStoreService")
	private IParticipantStoreStatefulService registrationParticipantStoreStatefulService;

	public InquiryParticipantsValidator(IInquiry inquiry,
			IParticipantsAccessor participantsAccessor) {
		super();
		this.inquiry = inquiry;
		this.participantsAccessor = participantsAccessor;
	}

	/**
	 * Wraps the given store service in an InquiryParticipantsStatefulAccessor, so the role checks
	 * read participants through that service.
	 */
	public InquiryParticipantsValidator(
			IInquiry inquiry,
			IParticipantStoreStatefulService storeStatefullService) {
		super();
		this.inquiry = inquiry;
		this.participantsAccessor = new InquiryParticipantsStatefulAccessor(
				storeStatefullService);
	}

	@Override
	public void validate() {
		validateResponsible();
		validateReleasers();
		validateInternalRespondents();
		validateExternalRespondents();
	}

	/**
	 * Reads participants through the given stateful accessor rather than the one held by this
	 * validator.
	 */
	public void validateDeletedParticipants(InquiryParticipantsStatefulAccessor statefulAccessor) {
		final List<ParticipantDTO> participants = statefulAccessor
				.getAllParticipants(inquiry);
		validateDeletedParticipantExists(participants, inquiry,
				getRoleDefinitions(), isValidateExternalParticipants());
	}

	public void validateDeletedParticipants() {
		// participantService comes from the parent class. Here it gathers participants with the
		// top-level filter instead of through an accessor.
		List<ParticipantDTO> participants = participantService.findAll(inquiry, new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
		validateDeletedParticipantExists(participants, inquiry, getRoleDefinitions(), isValidateExternalParticipants());
	}

	public void validateResponsible() {
		final Account responsible = participantsAccessor
				.getResponsible(inquiry);
		if (responsible == null) {
			throw new AssignParticipantsException(new TranslatableLabel(
					EXCEPTION_NO_RESPONSIBLE_ASSIGNED));
		}
	}

	public void validateReleasers() {
		// The label is chosen before both checks, so an empty list and an account-free list give
		// the same key. For example, a registration with only non-account releasers gets the
		// clearing-staff key.
		String exceptionName = EXCEPTION_NO_RELEASER_ASSIGNED;
		if(!(inquiry instanceof Assessment)){
			exceptionName = EXCEPTION_NO_CLEARING_STAFF_ASSIGNED;
		}
		if (CollectionUtils.isEmpty(participantsAccessor.getReleasers(inquiry))) {
			throw new AssignParticipantsException(new TranslatableLabel(
					exceptionName));
		}
		
		performParticipantsChecks(participantsAccessor.getReleasers(inquiry), exceptionName);
	}

	public void validateInternalRespondents() {		
		
		// Without purchaser questions no internal respondent is needed. The empty branch is the
		// pass case.
		if (!inquiry.getQuestionnaire().hasPurchaserQuestions()) {
			// if no purchaser questions, do not check participants
		} else {
			if (inquiry.getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
				// no internal respondent check in quick registration
			} else {
				// A quick registration skips this. Any other workflow needs at least one internal
				// respondent, and one of them must be an Account.
				if (!participantsAccessor.hasInternalRespondents(inquiry)) {
					throw new AssignParticipantsException(new TranslatableLabel(
							EXCEPTION_NO_INTERNAL_RESPONDENT_ASSIGNED));
				}
				
				performParticipantsChecks(participantsAccessor.getInternalRespondents(inquiry), EXCEPTION_NO_INTERNAL_RESPONDENT_ASSIGNED);
			}
		}
	}

	public void validateExternalRespondents() {
		if (inquiry instanceof Assessment) {
			final boolean hasSupplierQuestions = inquiry.getQuestionnaire()
					.hasSupplierQuestions();
			final boolean hasOnlyViewExternalQuestions = inquiry.getQuestionnaire()
					.hasOnlyViewExternalQuestions();
			// Only assessments are checked. In the Approval workflow, supplier questions are not
			// allowed at all, so respondents are not looked at.
			if (inquiry.getType().getWorkflow()
					.equals(WorkflowValue.Approval)) {
				if (hasSupplierQuestions) {
					throw new AssignParticipantsException(
							new TranslatableLabel(
									EXCEPTION_EXTERNAL_QUESTIONS_NOT_ALLOWED));
				}
			} else if (inquiry.isRenewOnlyInternal()) {

			} else {
				// Neither the Approval workflow nor renew-only-internal applies here. Supplier
				// questions need at least one external respondent.
				if (inquiry.getQuestionnaire()
						.hasSupplierQuestions()) {
					if (!participantsAccessor.hasExternalRespondents(inquiry)) {
						throw new AssignParticipantsException(
								new TranslatableLabel(
										EXCEPTION_NO_EXTERNAL_RESPONDENT_ASSIGNED));
					}
                    // When hasOnlyViewExternalQuestions is true, any external respondent is
                    // enough. Otherwise one of them must be an Account.
                    if (hasSupplierQuestions && !hasOnlyViewExternalQuestions) {
                        performParticipantsChecks(participantsAccessor.getExternalRespondents(inquiry), EXCEPTION_NO_EXTERNAL_RESPONDENT_ASSIGNED);
                    }
				}
			}
		}
	}

	private void performParticipantsChecks(Collection<ParticipantDTO> privateInteralRespondents, String excptionName) {
		checkMandatoryRoleParticipantsIsNotInGroupOnly(privateInteralRespondents, excptionName);
	}

	/**
	 * Stops at the first participant whose entity is an Account. An empty collection, or one with
	 * no Account entity, throws with the given key.
	 */
	private void checkMandatoryRoleParticipantsIsNotInGroupOnly(Collection<ParticipantDTO> participants, String excptionName) {
		boolean accountParticipantPresented = false;
    	for (ParticipantDTO participant : participants) {
			if (participant.getEntity() instanceof Account) {
    			accountParticipantPresented = true;
    			break;
    		}
    	}
		if (!accountParticipantPresented) {
			throw new AssignParticipantsException(new TranslatableLabel(excptionName));
		}
	}

	/**
	 * True only when the template type's workflow is Standard or Third_Party_Assessment. A null
	 * workflow gives false.
	 */
	private boolean isValidateExternalParticipants() {
		if (inquiry.getSpontaneousTemplate().getType().getWorkflow() != null
				&& Arrays.asList(WorkflowValue.Standard, WorkflowValue.Third_Party_Assessment)
						.contains(inquiry.getSpontaneousTemplate().getType().getWorkflow())) {
			return true;
		}
		return false;
	}
	
	private List<ParticipantRoleDefinition> getRoleDefinitions() {
		ParticipantsConfiguration configuration = prepareConfiguration();
		return configuration.getDefinitions();
	}

	/**
	 * Assessments use the assessment store service, and every other inquiry uses the registration
	 * one.
	 */
	private IParticipantStoreStatefulService getParticipantService() {
		if (inquiry instanceof Assessment) {
			return assessmentParticipantStoreStatefulService;
		} else {
			return registrationParticipantStoreStatefulService;
		}
	}
	
	/**
	 * The service's adapter adjusts the role configuration for this inquiry before its definitions
	 * are used.
	 */
	private ParticipantsConfiguration prepareConfiguration() {
		ParticipantsConfiguration participantsConfiguration = getParticipantService().getSupportedRoleDefinitionTemplateCopy();
		getParticipantService().getRoleConfigurationAdapter().adaptConfiguration(inquiry, participantsConfiguration);
		return participantsConfiguration;
	}
}
