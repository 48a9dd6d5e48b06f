/*
 * Finds the mail receivers for a QLF inquiry notification. It takes the domain object carried by a
 * DOEvent and asks the participant store for every participant holding the ADMINISTRATOR role,
 * mapping each one to an email provider. The list is copied into a set, so providers the set's
 * equality treats as duplicates collapse to one.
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

public class RoleQLFAdministratorFinder extends AbstractReceiverFinder {

  protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
    DomainObject domainObject = null;
    if (event instanceof DOEvent) {
      domainObject = ((DOEvent) event).getDomainObject();
    }
    // These asserts only run with assertions enabled. Without them, an event that is not a DOEvent
    // leaves domainObject null, and the cast below hands null to findAll.
    assert domainObject != null;
    assert domainObject instanceof AbstractInquiry;
    // The role filter keeps only participants with the ADMINISTRATOR role, and the transformer
    // turns each kept participant into an IEmailProvider.
    List<IEmailProvider> providerList = participantStoreStatelessService.findAll(
      (IParticipantsSupport) domainObject, new ParticipantToEmailTransformer(),
      ParticipantsWalkerBuilder.isUserHasRoleFilter(QLFInquiryParticipantRole.ADMINISTRATOR));
    return new HashSet<IEmailProvider>(providerList);
  }
}
