/*
 * Works out the sender e-mail address for an EVA notification event. The address comes from the
 * sender account carried by an inquiry event, if there is one. Otherwise it comes from the first
 * participant of the event's domain object whose user holds the releaser role. When neither source
 * gives an address, the result is null.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractSenderFinder;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAInquiryEvent;

/**
 * Class finds the sender of an inquiry event or, failing that, the USER_ROLE participant with<br/>
 * {@link EvaRatingParticipantRole#RELEASER}.
 * 
 */
public class EvaReleaserSenderFinder extends AbstractSenderFinder {

	/**
	 * Returns null for events that are neither inquiry events nor domain object events.
	 */
	@Override
	public String findEmail(final Event contextObject) {
		String email = null;
		if (contextObject instanceof EVAInquiryEvent) {
			final Account sender = ((EVAInquiryEvent) contextObject).getSender();
			// A missing sender leaves the email null, so the participant lookup below still gets a
			// chance.
			if (sender != null) {
				email = sender.getEmail();
			}
		}
		// This fallback also runs when an inquiry event's sender account has no e-mail, as long as
		// the same event is a DOEvent.
		if (email == null && contextObject instanceof DOEvent) {
			final DomainObject domainObject = ((DOEvent) contextObject).getDomainObject();
			// The domain object must implement IParticipantsSupport, or the cast throws
			// ClassCastException. The participant store service is inherited from the base class,
			// and the Optional is absent when no participant passes the releaser filter.
			final Optional<IEmailProvider> emailProvider = participantStoreStatelessService.findFirst(
					(IParticipantsSupport) domainObject, new ParticipantToEmailTransformer(),
					ParticipantsWalkerBuilder.isUserHasRoleFilter(EvaRatingParticipantRole.RELEASER));
			if (emailProvider.isPresent()) {
				email = emailProvider.get().getEmail();
			}
		}
		return email;
	}

}
