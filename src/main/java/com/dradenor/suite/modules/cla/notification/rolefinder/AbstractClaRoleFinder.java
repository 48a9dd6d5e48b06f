/*
 * Finds the email recipients of a CLA notification: it takes the classification carried by the
 * event and asks the participant store for every participant of it whose role matches `role`, each
 * turned into an email provider. Subclasses only fix `role` in their constructors.
 */
package com.dradenor.suite.modules.cla.notification.rolefinder;

import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;
import com.dradenor.suite.modules.cla.notification.event.ClaNotificationEvent;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * it is a base class for classes which find all receivers with some role.
 */
public class AbstractClaRoleFinder extends AbstractReceiverFinder {

  /**
   * Set by each subclass constructor; the lookup asserts it is non-null.
   */
  protected ClaParticipantRole role;

  @Override
  protected Set<IEmailProvider> collectInitialEmailProviders(
      final Event event
  ) {
    assert role != null;
    assert event instanceof ClaNotificationEvent;

    final ClaClassification claClassification = ((ClaNotificationEvent)event)
        .getDomainObject();
    assert claClassification != null;

    List<IEmailProvider> providerList = participantStoreStatelessService.
        findAll(claClassification,
               new ParticipantToEmailTransformer(),
               ParticipantsWalkerBuilder.isUserHasRoleFilter(role)
    );
    // The HashSet keeps one provider per equals/hashCode, so repeated entries in the list
    // collapse.
    return new HashSet<IEmailProvider>(providerList);
  }

}
