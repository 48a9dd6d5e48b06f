/*
 * Fills an inquiry's participant list while it is being generated, using either the participants
 * given explicitly in the generator data or the participants read from the generator's template.
 * Template participants are read through the injected stateless accessor. They are then adjusted
 * by prefillInitiatorAsReleaser and cleanResponsible before being written. Writes go to the
 * inquiry through a stateful accessor that the caller passes in, except for
 * prefillThroughPostFunction, which writes through a stateless store. External supplier contacts
 * are added as external respondents only when the template's workflow and questionnaire allow it.
 */
package com.dradenor.suite.modules.qlf.frontend.util.prefiller;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParentTemplateLocator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable("qlfParticipantsPrefiller")
public class ParticipantsPrefiller {

	@Autowired
	protected InquiryParticipantsStatelessAccessor participantsStatelessAccessor;

	@Autowired
	private ExternalPersonService externalPersonService;

	@Resource(name = "permissionService")
	private PermissionService permissionService;

	/**
	 * Does nothing if any argument is null. Explicit participants replace whatever the inquiry
	 * already has, and external users are added to them only for an ad-hoc full generation.
	 * Without explicit participants, all template participants are used with the responsible role
	 * stripped, and external users are added.
	 */
	public void prefill(AbstractInquiry inquiry, InitialGeneratorData generatorData,
	    InquiryParticipantsStatefulAccessor statefulParticipantService)
	{
		if (inquiry != null && statefulParticipantService != null && generatorData != null)
		{
			if (!statefulParticipantService.isInitialized())
			{
				statefulParticipantService.init(inquiry);
			}

			/*
			 * Init participants based on generator data, which contains
			 * participant roles
			 */
			if (CollectionUtils.isNotEmpty(generatorData.getParticipants()))
			{
				// Clearing first makes the explicit list replace the current participants rather
				// than merge with them.
				statefulParticipantService.removeAllParticipants(inquiry);
				statefulParticipantService.addRoles(inquiry, generatorData.getParticipants());
				if (generatorData.isAdHocFullGeneration())
				{
					assignExternalUsers(generatorData, inquiry, statefulParticipantService);
				}
			}
			else
			{
				initParticipants(generatorData, inquiry, statefulParticipantService, false, false);
			}

			// This runs after both branches, so it also removes any external respondents that
			// assignExternalUsers just added.
			if (generatorData.isAdHocInternalOnlyGeneration())
			{
				statefulParticipantService.removeAllExternalParticipants(inquiry);
			}
		}
	}

	/**
	 * Has no null guards, so a null generatorData fails on the first line. When the template is
	 * the source and the current user is not its responsible, cleanResponsible(..., true) turns
	 * every responsible into an administrator. For example, {B: RESPONSIBLE} becomes {B:
	 * ADMINISTRATOR}. The accessor is reinitialised before the roles are added.
	 */
	public void prefillByRestRequest(AbstractInquiry inquiry, InitialGeneratorData generatorData,
	    InquiryParticipantsStatefulAccessor statefulParticipantService)
	{
		List<ParticipantDTO> participant;

		if (!CollectionUtils.isEmpty(generatorData.getParticipants()))
		{
			participant = Lists.newArrayList(generatorData.getParticipants());
		}
		else
		{
			participant = participantsStatelessAccessor.getAllParticipants(generatorData.getTemplate());
			if (!isCurrentUserAsResponsiblePresented(participant))
			{
				participant = cleanResponsible(participant, true);
			}
		}

		statefulParticipantService.reInit(inquiry);
		statefulParticipantService.addRoles(inquiry, participant);
	}

	/**
	 * Returns true only when a single participant both holds RESPONSIBLE and has an entity equal
	 * to CurrentUser.get(). An empty list yields false.
	 */
	private boolean isCurrentUserAsResponsiblePresented(List<ParticipantDTO> participants)
	{
		for (ParticipantDTO participant : participants)
		{
			if (participant.getRoles().contains(QLFInquiryParticipantRole.RESPONSIBLE) && participant.getEntity().equals(CurrentUser.get()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Acts only when the generator data carries explicit participants. Otherwise the inquiry's
	 * existing participants are left untouched.
	 */
	public void prefillThroughPostFunction(AbstractInquiry inquiry, InitialGeneratorData generatorData,
	    IParticipantStoreStatelessService statelessParticipantService)
	{
		if (inquiry != null && statelessParticipantService != null && generatorData != null)
		{
			if (CollectionUtils.isNotEmpty(generatorData.getParticipants()))
			{
				statelessParticipantService.removeAllParticipants(inquiry);
				statelessParticipantService.addRoles(inquiry, generatorData.getParticipants());
			}
		}
	}

	/**
	 * Unlike prefill, this clears the participants unconditionally before refilling them. The
	 * fallback reads only the template's not-deleted participants, and withResponsible decides
	 * whether the template's responsible role is kept.
	 */
	public void prefillNotDeleted(AbstractInquiry inquiry, InitialGeneratorData generatorData,
	    InquiryParticipantsStatefulAccessor statefullParticipantService, boolean withResponsible)
	{
		if (inquiry != null && statefullParticipantService != null && generatorData != null)
		{
			statefullParticipantService.removeAllParticipants(inquiry);
			if (CollectionUtils.isNotEmpty(generatorData.getParticipants()))
			{
				statefullParticipantService.addRoles(inquiry, generatorData.getParticipants());
			}
			else
			{
				initParticipants(generatorData, inquiry, statefullParticipantService, true, withResponsible);
			}
		}
	}

	/**
	 * Copies every participant of the locator's participant template onto the locator itself. Both
	 * the locator and its template are cast to IAbstractInquiry, so either one must implement it.
	 */
	public void prefillByTemplate(IParentTemplateLocator iParentTemplateLocator)
	{
		List<ParticipantDTO> participantDTOs = participantsStatelessAccessor.getAllParticipants((IAbstractInquiry)iParentTemplateLocator
				.getParticipantTemplate());
		participantsStatelessAccessor.addRoles((IAbstractInquiry)iParentTemplateLocator, participantDTOs);
	}

	/**
	 * For an Assessment with a series, the series is used as the template. Otherwise the inquiry's
	 * spontaneous template is used. Only the responsible is replaced, and the automatic
	 * administrator cleanup runs only for the two spontaneous template kinds.
	 */
	public void prefillResponsibleFromTemplate(IInquiry inquiry, InquiryParticipantsStatefulAccessor statefulAccessor)
	{
		ITemplate template = null;
		if (inquiry instanceof Assessment && ((Assessment) inquiry).getSeries().isPresent())
		{
			template = (ITemplate) ((Assessment) inquiry).getSeries().get();
		}
		if (template == null)
		{
			template = inquiry.getSpontaneousTemplate();
		}
		statefulAccessor.replaceResponsible(inquiry, participantsStatelessAccessor.getResponsible(template));

		if (template instanceof SpontaneousAssessmentTemplate || template instanceof SpontaneousRegistrationTemplate)
		{
			cleanAutoMappedAdministrator(inquiry, statefulAccessor);
		}

	}

	/**
	 * Removes the ADMINISTRATOR role from the template's responsible unless the spontaneous
	 * template itself lists that account among its administrators. A draft commit follows only in
	 * that removal case.
	 */
	private void cleanAutoMappedAdministrator(IInquiry inquiry, InquiryParticipantsStatefulAccessor statefulAccessor)
	{
		boolean responsibleIsAdmin = false;
		List<ParticipantDTO> adminParticipants = participantsStatelessAccessor.getParticipantsByRole(inquiry.getSpontaneousTemplate(),
				QLFInquiryParticipantRole.ADMINISTRATOR);

		Account newResponsible = participantsStatelessAccessor.getResponsible(inquiry.getSpontaneousTemplate());

		for (ParticipantDTO admin : adminParticipants)
		{
			if (admin.getEntity().equals(newResponsible))
			{
				responsibleIsAdmin = true;
				break;
			}
		}

		if (!responsibleIsAdmin)
		{
			statefulAccessor.removeRole(inquiry, newResponsible, QLFInquiryParticipantRole.ADMINISTRATOR);
			statefulAccessor.draftCommit();
		}
	}

	/**
	 * The releaser entry is added before cleanResponsible runs. Because it is a separate DTO
	 * holding only RELEASER, it survives the stripping of the responsible role. For example, with
	 * {A: RESPONSIBLE} and no releaser, A ends up as releaser only.
	 */
	private void initParticipants(InitialGeneratorData initialGeneratorData, AbstractInquiry inquiry,
	    InquiryParticipantsStatefulAccessor statefullParticipantService, boolean notDeleted, boolean withResponsible)
	{
		List<ParticipantDTO> participants = null;

		ITemplate template = initialGeneratorData.getTemplate();
		if (notDeleted)
		{
			participants = participantsStatelessAccessor.getAllNotDeletedParticipants(template);
		}
		else
		{
			participants = participantsStatelessAccessor.getAllParticipants(template);
		}

		prefillInitiatorAsReleaser(inquiry, participants);
		if (!withResponsible)
		{
			participants=cleanResponsible(participants, false);
		}
		statefullParticipantService.addRoles(inquiry, participants);

		assignExternalUsers(initialGeneratorData, inquiry, statefullParticipantService);
	}

	/**
	 * Mutates the given list in place, so the list must be modifiable. The responsible is made
	 * releaser when the spontaneous template requires the initiator as releaser, or when no
	 * account holds RELEASER. The spontaneous template is cast to BaseTemplate for that check.
	 */
	private void prefillInitiatorAsReleaser(AbstractInquiry inquiry, List<ParticipantDTO> participantDTOList)
	{
		AbstractAccountEntity responsibleAccountEntity = null;
		boolean isReleaserDefined = false;
		for (ParticipantDTO participantDTO : participantDTOList)
		{
			// Non-Account entities are ignored, so a releaser role held by one of them does not
			// count as a defined releaser.
			if(!Account.class.isAssignableFrom(participantDTO.getEntity().getClass()))continue;
			if(participantDTO.getRoles().contains(QLFInquiryParticipantRole.RESPONSIBLE))
				responsibleAccountEntity = participantDTO.getEntity();
			if(participantDTO.getRoles().contains(QLFInquiryParticipantRole.RELEASER))
				isReleaserDefined = true;
			// The scan stops once both a responsible and a releaser are seen. Until then, a later
			// responsible overwrites an earlier one.
			if(responsibleAccountEntity!=null && isReleaserDefined)
				break;
		}
		if(responsibleAccountEntity!=null &&
				((inquiry.getSpontaneousTemplate()!=null && ((BaseTemplate) inquiry.getSpontaneousTemplate()).isInitiatorMustBeAsReleaser())
				|| !isReleaserDefined))
		participantDTOList.add(new ParticipantDTO(responsibleAccountEntity, QLFInquiryParticipantRole.RELEASER));
	}

	/**
	 * External respondents are added only when the workflow is Standard or Third_Party_Assessment
	 * and the questionnaire has supplier questions.
	 */
	private void assignExternalUsers(InitialGeneratorData initialGeneratorData, AbstractInquiry inquiry,
	    InquiryParticipantsStatefulAccessor statefullParticipantService)
	{
		if (workflowAllowsExternalUsers(initialGeneratorData.getTemplate())
		    && initialGeneratorData.getTemplate().getQuestionnaire().hasSupplierQuestions())
		{

			HashSet<ParticipantDTO> externalParticipants = getSupplierParticipants(inquiry.getSupplier());

			statefullParticipantService.addRoles(inquiry, externalParticipants);

		}
	}

	/**
	 * Builds a new list. Participants without RESPONSIBLE are passed through as the same objects.
	 * Responsibles are rebuilt without that role and may gain ADMINISTRATOR. For example,
	 * [RESPONSIBLE, RELEASER] becomes [RELEASER], while [RESPONSIBLE] alone is dropped when
	 * autoGenerateAdmin is false and becomes [ADMINISTRATOR] when it is true.
	 */
	private List<ParticipantDTO> cleanResponsible(List<ParticipantDTO> participants, boolean autoGenerateAdmin)
	{
		List<ParticipantDTO> result = new ArrayList<>();

		for (ParticipantDTO participantDTO : participants)
		{
			if (participantDTO.getRoles().contains(QLFInquiryParticipantRole.RESPONSIBLE))
			{
				List<IParticipantRole> newRoles = new ArrayList<IParticipantRole>();

				for (IParticipantRole role : participantDTO.getRoles())
				{
					if (!role.equals(QLFInquiryParticipantRole.RESPONSIBLE))
					{
						newRoles.add(role);
					}
				}

				if (autoGenerateAdmin)
				{
					newRoles.add(QLFInquiryParticipantRole.ADMINISTRATOR);
				}

				if (!newRoles.isEmpty())
				{
					result.add(new ParticipantDTO(participantDTO.getEntity(), newRoles));
				}
			}
			else
			{
				result.add(participantDTO);
			}
		}

		return result;
	}

	/**
	 * A null person collection yields an empty set. Only persons who have an account authorized
	 * for PARTICIPATETASK on Assessment are included, each with the single role
	 * RESPONDENT_EXTERNAL.
	 */
	private HashSet<ParticipantDTO> getSupplierParticipants(Supplier supplier)
	{

		HashSet<ParticipantDTO> externalParticipants = new HashSet<ParticipantDTO>();

		Collection<ExternalPerson> externlPersons = externalPersonService.getPersonsBySupplier(supplier);
		if (externlPersons != null)
		{
			for (ExternalPerson person : externlPersons)
			{
				if ((person.getAccount() != null)
				    && permissionService.isAuthorizedFor(person.getAccount(), PermissionLevel.PARTICIPATETASK,
				        Assessment.class))
				{
					externalParticipants.add(new ParticipantDTO(person.getAccount(), Arrays
					    .<IParticipantRole> asList(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL)));
				}
			}

		}

		return externalParticipants;

	}

	/**
	 * A null workflow counts as not allowing external users.
	 */
	private boolean workflowAllowsExternalUsers(ITemplate template)
	{
		if ((template.getType().getWorkflow() != null)
		    && Arrays.asList(WorkflowValue.Standard, WorkflowValue.Third_Party_Assessment).contains(
		        template.getType().getWorkflow()))
		{
			return true;
		}
		return false;
	}

}
