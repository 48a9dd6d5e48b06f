/*
 * Builds the participant list proposed when participants are copied from an existing object.
 * External participants are dropped, and responsibility held by another user passes to the current
 * user, while that user becomes an administrator.
 */
package com.dradenor.suite.modules.qlf.frontend.util.adapters;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QLFParticipantsCopyUtil {

	private ParticipantStoreStatelessServiceImpl srv = new ParticipantStoreStatelessServiceImpl();

	public List<ParticipantDTO> suggestParticipants(IParticipantsSupport srcObject) {
		// Only top-level participants are collected, already turned into DTOs, so nested
		// participants are never proposed.
		List<ParticipantDTO> participants = srv.findAll(srcObject, new ParticipantToDTOTransformer(),
				ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
		List<ParticipantDTO> newParticipants = new ArrayList<ParticipantDTO>();
		for (ParticipantDTO participant : participants) {
			if (participant.getEntity().isExternal()) {
				continue;
			}

			// another user's responsibility becomes administration; the current user takes over as responsible
			if (participant.getRoles().contains(QLFInquiryParticipantRole.RESPONSIBLE)
					&& !CurrentUser.get().equals(participant.getEntity())) {
				// For example, with A holding RESPONSIBLE and RELEASER while U is logged in, A is
				// copied with RELEASER and ADMINISTRATOR, and U is added with RESPONSIBLE alone.
				// The roles are copied into a new list first so the source DTO's roles stay
				// untouched.
				Collection<IParticipantRole> copyRoles = new ArrayList<IParticipantRole>(participant.getRoles());
				copyRoles.remove(QLFInquiryParticipantRole.RESPONSIBLE);
				copyRoles.add(QLFInquiryParticipantRole.ADMINISTRATOR);

				newParticipants.add(new ParticipantDTO(participant.getEntity(), copyRoles));
				newParticipants.add(new ParticipantDTO(CurrentUser.get(), Sets.newHashSet(new IParticipantRole[] { QLFInquiryParticipantRole.RESPONSIBLE })));
			} else {
				// Participants without RESPONSIBLE, and the current user when already responsible,
				// are passed on as the same DTO objects.
				newParticipants.add(participant);
			}
		}
		return newParticipants;
	}

}
