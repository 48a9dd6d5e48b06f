/*
 * Answers participant questions about an inquiry and records participants for it, delegating every
 * call to the participant store service. Each query pairs a transformer, which turns a match into
 * an Account or a ParticipantDTO, with a filter built from the static walker factories. Several
 * filters can be nested or combined. The class keeps no state of its own beyond the injected
 * service, so instances can be shared freely.
 */
package com.dradenor.suite.modules.qlf.frontend.util.participants;

import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.andFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isCurrentUserFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isExternalFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isInternalFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isNotDeletedTopAnythingFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isTopLevelAnythingFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isUserHasRoleFilter;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class InquiryParticipantsStatelessAccessor implements IParticipantsAccessor {

	@Autowired
	ParticipantStoreStatelessServiceImpl participantService;

	@Override
	public Account getResponsible(IAbstractInquiry inquiry) {
		// Only the first participant passing the RESPONSIBLE user-role filter is used, converted
		// to an Account; any further matches are ignored.
		Optional<Account> accountOption = participantService.findFirst(inquiry, new ParticipantToAccountTransformer(),
				isUserHasRoleFilter(QLFInquiryParticipantRole.RESPONSIBLE));
		if (accountOption.isPresent()) {
			return accountOption.get();
		}
		// A missing responsible participant yields null rather than an exception, so callers must
		// check for it.
		return null;
	}

	@Override
	public List<ParticipantDTO> getReleasers(IAbstractInquiry inquiry) {
		// Releasers are matched with the user-role filter, unlike respondents below, which use the
		// top user-or-group filter.
		return participantService.findAll(inquiry, new ParticipantToDTOTransformer(),
				isUserHasRoleFilter(QLFInquiryParticipantRole.RELEASER));
	}

	@Override
	public List<ParticipantDTO> getInternalRespondents(IAbstractInquiry inquiry) {
		// The role filter is wrapped in isInternalFilter and uses RESPONDENT. The external variant
		// uses RESPONDENT_EXTERNAL, so the two lists differ by role as well as by the
		// internal/external wrapper.
		return participantService.findAll(inquiry, new ParticipantToDTOTransformer(),
				isInternalFilter(isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT)));
	}

	@Override
	public List<ParticipantDTO> getExternalRespondents(IAbstractInquiry inquiry) {
		return participantService.findAll(inquiry, new ParticipantToDTOTransformer(),
				isExternalFilter(isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL)));
	}

	@Override
	public void addRoles(IAbstractInquiry inquiry, Collection<ParticipantDTO> participnats) {
		// Here we actually add particpants through addition of their roles.
		participantService.addRoles(inquiry, participnats);
	}

	@Override
	public void addParticipants(IAbstractInquiry inquiry, Collection<ParticipantDTO> particpants) {
		participantService.addRoles(inquiry, particpants);
	}

	@Override
	public List<ParticipantDTO> getAllParticipants(IAbstractInquiry inquiry) {
		// Differs from getAllNotDeletedParticipants only in the filter passed:
		// isTopLevelAnythingFilter here, isNotDeletedTopAnythingFilter there.
		return participantService.findAll(inquiry, new ParticipantToDTOTransformer(), isTopLevelAnythingFilter());
	}

	@Override
	public List<ParticipantDTO> getAllNotDeletedParticipants(IAbstractInquiry inquiry) {
		return participantService.findAll(inquiry, new ParticipantToDTOTransformer(), isNotDeletedTopAnythingFilter());
	}

	@Override
	public boolean hasInternalRespondents(IAbstractInquiry inquiry) {
		// Uses the same filter as getInternalRespondents, so the two answers stay consistent only
		// while both filters are changed together.
		return participantService.has(inquiry,
				isInternalFilter(isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT)));
	}

	@Override
	public boolean hasExternalRespondents(IAbstractInquiry inquiry) {
		// Mirrors getExternalRespondents' filter; keep them in step when editing either one.
		return participantService.has(inquiry,
				isExternalFilter(isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL)));
	}

	@Override
	public List<ParticipantDTO> getParticipantsByRole(IAbstractInquiry inquiry, QLFInquiryParticipantRole role) {
		// No internal/external wrapper is applied, so any role, including either respondent role,
		// returns participants of both kinds.
		return participantService.findAll(inquiry, new ParticipantToDTOTransformer(), isTopUserOrGroupHasRoleFilter(role));
	}

	@Override
	public boolean isCurrentUserReleaser(IAbstractInquiry inquiry) {
		// andFilter requires both conditions on the same participant, so a releaser other than the
		// current user does not count.
		return participantService.has(inquiry, andFilter(isUserHasRoleFilter(QLFInquiryParticipantRole.RELEASER), isCurrentUserFilter()));
	}
}
