/*
 * Finds the sender e-mail address for an EVA notification. It takes the first participant of the
 * event's domain object whose user holds the initiator role. There is no inquiry-sender step here,
 * so the participant lookup is the only source, and null comes back when it finds nothing.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractSenderFinder;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;

/**
 * Class finds USER_ROLE participant of participant collection with role.
 * {@link EvaRatingParticipantRole#INITIATOR}.
 * 
 */
public class EvaResponsibleSenderFinder extends AbstractSenderFinder {

	/**
	 * Only DOEvent instances are considered, and any other event yields null.
	 */
	@Override
	public String findEmail(final Event contextObject) {
		String email = null;
		if (contextObject instanceof DOEvent) {
			final DomainObject domainObject = ((DOEvent) contextObject).getDomainObject();
			// Asks the inherited participant store service for the first participant that passes
			// the initiator role filter, turned into an e-mail provider by the transformer. A
			// domain object that is not an IParticipantsSupport makes the cast throw.
			final Optional<IEmailProvider> emailProvider = participantStoreStatelessService.findFirst(
					(IParticipantsSupport) domainObject, new ParticipantToEmailTransformer(),
					ParticipantsWalkerBuilder.isUserHasRoleFilter(EvaRatingParticipantRole.INITIATOR));
			// An absent Optional leaves the email null, so callers must handle a missing sender.
			if (emailProvider.isPresent()) {
				email = emailProvider.get().getEmail();
			}
		}
		return email;
	}

}
