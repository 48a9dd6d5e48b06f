/*
 * Resolves notification recipients for an event: it takes the event's assessment and returns the
 * email providers of every participant who has the configured role. role must be injected before
 * use, and the participant store comes from the base class.
 */
package com.dradenor.suite.modules.ris.business.notification;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class AssessmentParticipantReceiverFinder extends AbstractReceiverFinder {

    private AssessmentParticipantRole role;

    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
        DomainObject domainObject = null;

        // Any event that is not a DOEvent leaves domainObject null, so the checks below throw
        // NullPointerException. A domain object that is not an Assessment fails checkArgument with
        // IllegalArgumentException.
        if (event instanceof DOEvent) {
            domainObject = ((DOEvent) event).getDomainObject();
        }
        Preconditions.checkNotNull(domainObject);
        Preconditions.checkArgument(domainObject instanceof Assessment);

        // Putting the results into a HashSet removes duplicates by their equals and hashCode; an
        // assessment with no matching participants gives an empty set.
        return Sets.newHashSet(participantStoreStatelessService.findAll((Assessment) domainObject,
                new ParticipantToEmailTransformer(), ParticipantsWalkerBuilder.isUserHasRoleFilter(role)));

    }

    @Required
    public void setRole(AssessmentParticipantRole role) {
        this.role = role;
    }
}
