/*
 * Selects external respondents to notify about a QLF inquiry event, branching on the kind of
 * inquiry the DOEvent carries. For an Assessment it gathers the accounts of external participants
 * with the RESPONDENT_EXTERNAL role, passes them through the inherited task-existence filter, and
 * wraps the survivors as account-based email providers. For a Registration it notifies every
 * external participant, but only when the event argument is Release_Invited_Registration. Any
 * other inquiry yields an empty set. mustCheckIfTaskExists decides, per event, whether the task
 * filter drops accounts.
 */
package com.dradenor.suite.modules.qlf.workflow.rolefinders;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToEmailTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.workflow.events.IQLFInquiryEvent;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

public class RoleQLFExternalRespondentFinder extends RoleQLFRespondentFinder {

  @Autowired
  protected ExternalAccountServiceImpl externalAccountService;

  @Resource(name = "anonymousAccountConfigurer")
  private IAccountConfigurer anonymousAccountConfigurer;

  protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
    DomainObject domainObject = null;
    if (event instanceof DOEvent) {
      domainObject = ((DOEvent) event).getDomainObject();
    }
    assert domainObject != null;
    assert domainObject instanceof AbstractInquiry;
    assert domainObject instanceof IWorkflowObject;
    assert event instanceof IQLFInquiryEvent;
    if (domainObject instanceof Assessment) {
      // The external filter wraps the role filter, so a participant must both hold
      // RESPONDENT_EXTERNAL and be external to be returned.
      List<Account> respondentsAccountsList = participantStoreStatelessService.findAll(
        (IParticipantsSupport) domainObject, new ParticipantToAccountTransformer(),
        ParticipantsWalkerBuilder.isExternalFilter(
          ParticipantsWalkerBuilder
            .isUserHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL)));
      // getRespondentsNewApproach may drop accounts that have no matching task for this event,
      // depending on mustCheckIfTaskExists below.
      return convertAccountsToAccountBasedEmailProviders(
        getRespondentsNewApproach(respondentsAccountsList, event));
    } else if (domainObject instanceof Registration) {

      Set<IEmailProvider> respondents = new HashSet<IEmailProvider>();

      // The constant comes first in equals, so a null argument gives false instead of a
      // NullPointerException.
      if ("Release_Invited_Registration".equals(
        event.getArgument())) {

        // Here every external participant qualifies regardless of role, and no task-existence
        // check is made.
        respondents.addAll(participantStoreStatelessService.findAll(
          (IParticipantsSupport) domainObject, new ParticipantToEmailTransformer(),
          ParticipantsWalkerBuilder.isExternalFilter(
            ParticipantsWalkerBuilder.isEveryUserFilter())));
      }

      return respondents;
    } else {
      // Other inquiry types get an immutable empty set, so callers must not add to the returned
      // set in this case.
      return Collections.<IEmailProvider>emptySet();
    }
  }

  @Override
  protected boolean mustCheckIfTaskExists(Event event) {
    // && binds tighter than ||. Supplier_Answers therefore needs the check for any event, while
    // Supplier_Answers_Third_Party needs it only when the event is named
    // Assessment_manual_reminder_external or is a ScheduledEvent. Example: argument
    // Supplier_Answers_Third_Party on a non-scheduled event with another name returns false, so
    // all respondents are kept.
    if ("Supplier_Answers".equals(event.getArgument())
        || "Supplier_Answers_Third_Party"
          .equals(event.getArgument())
        && ("Assessment_manual_reminder_external"
          .equals(event.getName()) || event instanceof ScheduledEvent)) {
      return true;
    } else {
      return false;
    }
  }

}
