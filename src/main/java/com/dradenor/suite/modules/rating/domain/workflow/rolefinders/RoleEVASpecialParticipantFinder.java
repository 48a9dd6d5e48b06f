/*
 * Base finder that resolves the participants of a Rating holding one role into email providers.
 * Subclass constructors set the role. getDomainObject extracts the Rating from the event and may
 * be overridden. collectInitialEmailProviders checks both before walking the participants.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoleEVASpecialParticipantFinder extends AbstractReceiverFinder {

    // should be set by initializer
    protected EvaRatingParticipantRole role;

    /**
     * Returns the domain object of a DOEvent and null for any other event.
     */
    protected DomainObject getDomainObject(Event event) {
        DomainObject domainObject = null;
        if (event instanceof DOEvent) {
            domainObject = ((DOEvent) event).getDomainObject();
        }
        return domainObject;
    }

    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {

        DomainObject domainObject = getDomainObject(event);

        Preconditions.checkArgument(role != null);
        Preconditions.checkArgument(domainObject instanceof Rating);

        // Participants matching the role filter become email providers; copying the list into a
        // HashSet drops equal duplicates.
        List<IEmailProvider> providerList = participantStoreStatelessService.findAll(
                (IParticipantsSupport) domainObject, new ParticipantToEmailTransformer(),
                ParticipantsWalkerBuilder.isUserHasRoleFilter(role));
        return new HashSet<>(providerList);
    }
}
