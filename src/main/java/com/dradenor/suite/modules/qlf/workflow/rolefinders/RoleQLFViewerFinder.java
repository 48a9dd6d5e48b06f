/*
 * Finds who to notify about an inquiry event. It takes the domain object carried by a DOEvent and
 * walks its participants through the inherited participantStoreStatelessService, keeping only
 * users with the QLF viewer role. Each kept participant becomes an email provider.
 */
package com.dradenor.suite.modules.qlf.workflow.rolefinders;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoleQLFViewerFinder extends AbstractReceiverFinder {

    /**
     * Precondition: the event is a DOEvent whose domain object is an AbstractInquiry, because the
     * object is later cast to IParticipantsSupport; the asserts check this only when assertions
     * are enabled.
     */
    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {

        DomainObject notificationObject = null;

        if (event instanceof DOEvent) {
            notificationObject = ((DOEvent) event).getDomainObject();
        }
        assert notificationObject != null;
        assert notificationObject instanceof AbstractInquiry;

        List<IEmailProvider> providers = participantStoreStatelessService.findAll((IParticipantsSupport) notificationObject,
                new ParticipantToEmailTransformer(), ParticipantsWalkerBuilder.isUserHasRoleFilter(QLFInquiryParticipantRole.VIEWER));

        // Wrapping the list in a HashSet drops providers that are equal by equals/hashCode.
        return new HashSet<>(providers);
    }

}
