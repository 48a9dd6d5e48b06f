/*
 * Notifies the releasers of a Rating. Responsible, evaluation, approve and coordinator events
 * yield nobody. A releaser event with a releaser collection notifies each listed account.
 * Otherwise the RELEASER role lookup runs, and if it finds no one the initiators are notified
 * instead.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVACoordinatorEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEventForReleaser;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAResponsibleEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RoleEVAReleaserFinder extends RoleEVASpecialParticipantFinder {

    public RoleEVAReleaserFinder() {
        super.role = EvaRatingParticipantRole.RELEASER;
    }

    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {

//		Do not send notification to the releaser at following events
        if (event instanceof EVAResponsibleEvent ||
                event instanceof EVAEvaluationEvent ||
                event instanceof EVAApproveEvent ||
                event instanceof EVACoordinatorEvent) {
            return Collections.emptySet();
        }

        // A releaser event whose collection is null goes to the role lookup. An empty collection
        // returns an empty set without falling back.
        if (event instanceof EVAEventForReleaser &&
                ((EVAEventForReleaser) event).getReleasers() != null) {
            Set<IEmailProvider> emailProviders = new HashSet<>();
            for (Account account : ((EVAEventForReleaser) event).getReleasers()) {
                emailProviders.add(new AccountBasedEmailProvider(account));
            }
            return emailProviders;
        } else {
            // Fallback trace: with no RELEASER participant, a freshly built initiator finder is
            // asked. For a releaser event that finder also returns empty, since it excludes
            // releaser events, so only other events reach the initiators.
            Set<IEmailProvider> receivers = super.collectInitialEmailProviders(event);
            if (receivers.isEmpty()) {
                RoleEVAInitiatorFinder initiatorFinder = new RoleEVAInitiatorFinder();
                return initiatorFinder.collectInitialEmailProviders(event);
            } else {
                return receivers;
            }
        }
    }
}
