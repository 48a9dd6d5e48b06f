/*
 * Base for respondent finders that narrows a list of participant accounts to those who should be
 * notified for an event. When the subclass's mustCheckIfTaskExists returns true, an account is
 * kept only if the workflow querier finds a task instance for the event's domain object, the event
 * argument and that account. For a QLFAssessmentEvent carrying a task identity, the found task's
 * id must also match that identity.
 */
package com.dradenor.suite.modules.qlf.workflow.rolefinders;

import com.dradenor.suite.kernel.notification.event.DOEvent;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.qlf.workflow.events.QLFAssessmentEvent;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWETaskInstanceNotFoundException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class RoleQLFRespondentFinder extends AbstractReceiverFinder {

  @Autowired
  protected XWEQuerier xweQuerier;

  protected Set<Account> getRespondentsNewApproach(List<Account> respondentsAccountsList,
    Event event) {

    Set<Account> respondents = new HashSet<Account>();
    for (Account participantAccount : respondentsAccountsList) {
      // The result depends only on the event, so either every account passes unchecked or every
      // account is checked.
      if (!mustCheckIfTaskExists(event)) {
        respondents.add(participantAccount);
        continue;
      }
      XWETaskInstance taskInstance = null;
      try {
        // The task is looked up by the domain object's id and class, the event argument and this
        // account, which means the event must be a DOEvent whenever the check applies.
        taskInstance =
          xweQuerier.findTaskInstance(new IdClassPair(((DOEvent) event).getDomainObject().getId(),
            ((DOEvent) event).getDomainObject().getClass()), event.getArgument(),
            participantAccount);
        //Check if QLFAssessmentEvent and if need to check of task number
        if (taskInstance != null && event instanceof QLFAssessmentEvent && (
          (QLFAssessmentEvent) event).getTaskIdentity() != null) {
          // Check task number of event
          if (!taskInstance.getId().toString()
            .equals(((QLFAssessmentEvent) event).getTaskIdentity().getValue())) {
            taskInstance = null;
          }
        }
      } catch (XWETaskInstanceNotFoundException e) {
      }
      if (taskInstance != null) {
        respondents.add(participantAccount);
      }
    }
    return respondents;
  }

  /**
   * Subclasses decide from the event whether an account must have a matching task to be kept.
   */
  protected abstract boolean mustCheckIfTaskExists(Event event);
}
