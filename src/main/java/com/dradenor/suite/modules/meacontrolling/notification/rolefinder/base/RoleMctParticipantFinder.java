/*
 * Works out which accounts receive a measure-controlling notification by branching on the finder's
 * own type, then on the event and its domain object. Subclasses differ only in which role field
 * they set: the measure and project finders set one each, and the activity finder sets none. For
 * measures, activities and projects the injected participant store walks participants through a
 * role filter and turns them into email providers. Invitations and activities give at most one
 * account-based provider, and anything unmatched gives an empty set.
 */
package com.dradenor.suite.modules.meacontrolling.notification.rolefinder.base;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectParticipantRole;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityScheduledNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureNotificationInviteEvent;
import com.dradenor.suite.modules.meacontrolling.notification.rolefinder.RoleMctActivityRoleFinder;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RoleMctParticipantFinder
  extends AbstractReceiverFinder
{
  /**
   * Filled by Spring; its findAll walks a measure's or project's participants with a filter and a
   * transformer.
   */
  @Autowired
  ParticipantStoreStatelessServiceImpl participantStoreStatelessService;
  @Autowired
  MctMeasureService measureService;
  /**
   * A subclass constructor sets exactly one of these two; both stay null in the activity finder.
   */
  protected MctMeasureParticipantRole roleMeasure;
  protected MctProjectParticipantRole roleProject;
  
  /**
   * Returns null for events that are not DOEvents, which the assertion in
   * collectInitialEmailProviders rejects when assertions are enabled.
   */
  protected DomainObject getDomainObject(Event event)
  {
    DomainObject domainObject = null;
    if ((event instanceof DOEvent)) {
      domainObject = ((DOEvent)event).getDomainObject();
    }
    return domainObject;
  }
  
  protected Set<IEmailProvider> collectInitialEmailProviders(Event event)
  {
    // exactly one role must be set, unless this is the activity finder
    assert (((this.roleMeasure != null) && (this.roleProject == null)) || ((this.roleMeasure == null) && (this.roleProject != null)) || ((this instanceof RoleMctActivityRoleFinder)));
    
    DomainObject domainObject = getDomainObject(event);
    assert (domainObject != null);
    
    Set<IEmailProvider> receivers = new HashSet();
    // The activity finder is checked first, so it never reaches the role-based branches below,
    // whatever the domain object is.
    if ((this instanceof RoleMctActivityRoleFinder))
    {
      MctActivity activity = null;
      if ((event instanceof MctActivityNotificationEvent)) {
        activity = ((MctActivityNotificationEvent)event).getActivity();
      } else if ((event instanceof MctActivityScheduledNotificationEvent)) {
        // Scheduled events carry the activity as their domain object; any other event type leaves
        // activity null and adds no receiver.
        activity = (MctActivity)((MctActivityScheduledNotificationEvent)event).getDomainObject();
      }
      if ((activity != null) && (activity.getRespondent() != null)) {
        receivers.add(new AccountBasedEmailProvider(activity.getRespondent()));
      }
    }
    else if ((domainObject instanceof MctMeasure))
    {
      // An invite names a single receiver and a role; that receiver is added only when the role
      // equals this finder's measure role.
      if ((event instanceof MctMeasureNotificationInviteEvent))
      {
        MctMeasureNotificationInviteEvent eventInvite = (MctMeasureNotificationInviteEvent)event;
        if ((this.roleMeasure.equals(eventInvite.getRecieverRole())) && (eventInvite.getReciever() != null)) {
          receivers.add(new AccountBasedEmailProvider(eventInvite.getReciever()));
        }
      }
      else
      {
        for (IEmailProvider account : this.participantStoreStatelessService.findAll((MctMeasure)domainObject, new ParticipantToEmailTransformer(), ParticipantsWalkerBuilder.isUserHasRoleFilter(this.roleMeasure))) {
          receivers.add(account);
        }
      }
    }
    else if ((domainObject instanceof MctActivity))
    {
      // Activities ignore the finder's roles: receivers are the internal participants holding
      // RESPONSIBLE on the activity's measure.
      for (IEmailProvider participant : this.participantStoreStatelessService.findAll(((MctActivity)domainObject).getMeasure(), new ParticipantToEmailTransformer(), ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder.isUserHasRoleFilter(MctMeasureParticipantRole.RESPONSIBLE)))) {
        receivers.add(participant);
      }
    }
    else if ((domainObject instanceof MctProject))
    {
      // Unlike the measure branch, project receivers are also limited to internal participants.
      for (IEmailProvider account : this.participantStoreStatelessService.findAll((MctProject)domainObject, new ParticipantToEmailTransformer(), ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder.isUserHasRoleFilter(this.roleProject)))) {
        receivers.add(account);
      }
    }
    return receivers;
  }
}
