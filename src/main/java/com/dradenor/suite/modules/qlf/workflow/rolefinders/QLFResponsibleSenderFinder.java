/*
 * Resolves the sender address for a domain-object notification from participants holding the
 * responsible role. The inherited participant store service collects all matches as email
 * providers, and the first one is picked.
 */
package com.dradenor.suite.modules.qlf.workflow.rolefinders;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractSenderFinder;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class QLFResponsibleSenderFinder extends AbstractSenderFinder {


    @Override
    public String findEmail(Event event) {
        DomainObject domainObject = null;

        if (event instanceof DOEvent)
            domainObject = ((DOEvent) event).getDomainObject();


        assert domainObject != null;

        // Unlike the releaser lookup, the current user is not required; any participant with the
        // responsible role qualifies, and the list order decides who sends.
        List<IEmailProvider> providerList = participantStoreStatelessService.findAll(
                (IParticipantsSupport) domainObject, new ParticipantToEmailTransformer(),
                ParticipantsWalkerBuilder.isUserHasRoleFilter(QLFInquiryParticipantRole.RESPONSIBLE)
        );


        // An empty or null list gives null instead of an index error.
        return CollectionUtils.isEmpty(providerList) ? null : providerList.get(0).getEmail();
    }
}
