/*
 * Finds the recipients of a notification about a strategic importance. It takes the domain object
 * from the event, walks the participants of that strategic importance, keeps those holding the
 * configured role, and turns each into an email provider. The role is injected once through
 * setRole and must be set before events are handled.
 */
package com.dradenor.suite.modules.sti.notification.rolefinder;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.sti.domain.participants.StiParticipantRole;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class StiSpecialParticipantRoleFinder extends AbstractReceiverFinder {

    protected StiParticipantRole role;

    /**
     * Returns null for any event that is not a DOEvent; collectInitialEmailProviders then rejects
     * that null in its StrategicImportance check.
     */
    protected DomainObject getDomainObject(Event event) {
        DomainObject domainObject = null;
        if (event instanceof DOEvent) {
            domainObject = ((DOEvent) event).getDomainObject();
        }
        return domainObject;
    }

    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
        DomainObject domainObject = getDomainObject(event);
        // Both checks throw IllegalArgumentException: the role must already be injected, and the
        // event must carry a StrategicImportance (a null domain object also fails the instanceof
        // check).
        Preconditions.checkArgument(role != null);
        Preconditions.checkArgument(domainObject instanceof StrategicImportance);

        // Walks the participants of the strategic importance, keeps those whose user has the
        // configured role, and maps each to an email provider.
        List<IEmailProvider> providerList = participantStoreStatelessService.findAll(
            (IParticipantsSupport) domainObject,
            new ParticipantToEmailTransformer(),
            ParticipantsWalkerBuilder.isUserHasRoleFilter(role)
        );

        // Copying into a HashSet drops providers that are equal under their equals method, so a
        // recipient found twice is returned once.
        return new HashSet<IEmailProvider>(providerList);
    }

    @Required
    public void setRole(StiParticipantRole role) {
        this.role = role;
    }
}
