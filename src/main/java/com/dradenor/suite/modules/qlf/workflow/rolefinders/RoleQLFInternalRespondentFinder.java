/*
 * Selects internal respondents to notify about a QLF inquiry event. It reads the accounts of
 * internal participants with the RESPONDENT role from the inquiry in the DOEvent, keeps those that
 * pass the inherited task-existence filter, and wraps them as account-based email providers.
 * mustCheckIfTaskExists lists the event arguments for which a respondent is notified only if a
 * matching workflow task exists for that respondent.
 */
package com.dradenor.suite.modules.qlf.workflow.rolefinders;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.workflow.events.IQLFInquiryEvent;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.List;
import java.util.Set;

public class RoleQLFInternalRespondentFinder extends RoleQLFRespondentFinder {

  protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
    DomainObject domainObject = null;
    if (event instanceof DOEvent) {
      domainObject = ((DOEvent) event).getDomainObject();
    }
    assert domainObject != null;
    assert domainObject instanceof AbstractInquiry;
    assert domainObject instanceof IWorkflowObject;
    assert event instanceof IQLFInquiryEvent;
    // The internal filter wraps the role filter, so a participant must both hold RESPONDENT and be
    // internal.
    List<Account> respondentsAccountsList = participantStoreStatelessService.findAll(
      (IParticipantsSupport) domainObject, new ParticipantToAccountTransformer(),
      ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder
        .isUserHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT)));

    return convertAccountsToAccountBasedEmailProviders(
      getRespondentsNewApproach(respondentsAccountsList, event));
  }

  @Override
  protected boolean mustCheckIfTaskExists(Event event) {
    // && binds tighter than ||. Answer_Assessment_Approval needs the task check for any event,
    // while the five purchaser-answer arguments need it only when the event is a ScheduledEvent.
    // Every other argument, including null, returns false, so all respondents are kept.
    if ("Answer_Assessment_Approval".equals(event.getArgument())
        || event instanceof ScheduledEvent && (
        "Personal_Purchaser_Answers".equals(event.getArgument())
          || "Personal_Purchaser_Answers_Third_Party"
            .equals(event.getArgument())
          || "Purchaser_Answers_Registration".equals(event.getArgument())
          || "Purchaser_Answers_Invited_Registration"
            .equals(event.getArgument())
          || "Purchaser_Answers_Registration_Third_Party"
            .equals(event.getArgument()))
      ) {
      return true;
    } else {
      return false;
    }
  }
}
