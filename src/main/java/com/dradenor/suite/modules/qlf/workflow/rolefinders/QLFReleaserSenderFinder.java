/*
 * Resolves the sender address for a domain-object notification. It asks the inherited participant
 * store service for the first participant who is both the current user and a holder of the
 * releaser role, and maps that participant to an email provider.
 */
package com.dradenor.suite.modules.qlf.workflow.rolefinders;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractSenderFinder;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;

public class QLFReleaserSenderFinder extends AbstractSenderFinder {


    @Override
    public String findEmail(Event event) {
        DomainObject domainObject = null;

        // Only domain-object events carry a target; for any other event the variable stays null
        // and the assert below fails when assertions are enabled.
        if (event instanceof DOEvent)
            domainObject = ((DOEvent) event).getDomainObject();


        assert domainObject != null;

        Optional<IEmailProvider> responsible = participantStoreStatelessService.findFirst(
                (IParticipantsSupport) domainObject, new ParticipantToEmailTransformer(),
                ParticipantsWalkerBuilder.andFilter(
                        ParticipantsWalkerBuilder.isCurrentUserFilter(),
                        ParticipantsWalkerBuilder.isUserHasRoleFilter(QLFInquiryParticipantRole.RELEASER)
                )
        );


        // Null when the current user holds no releaser role on this object, so no sender address
        // is returned.
        return responsible.isPresent() ? responsible.get().getEmail() : null;
    }
}
