/*
 * Collects approvers to notify for two QLF assessment events. It loads the workflow task instance
 * whose id the event carries and turns that task's participant accounts into account-based email
 * providers. The task instance is fetched through the Loader registered for XWETaskInstance in the
 * service register. Any other event type yields an empty set.
 */
package com.dradenor.suite.modules.qlf.workflow.rolefinders;

import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.qlf.services.utils.ApproversExtractor;
import com.dradenor.suite.modules.qlf.workflow.events.QLFApproveStepAssessmentEvent;
import com.dradenor.suite.modules.qlf.workflow.events.QLFTaskEntityAssessmentScheduledEvent;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RoleQLFApproverFinder extends AbstractReceiverFinder {

  @Autowired
  private ApproversExtractor approversExtractor;

  @Autowired
  private NServiceRegister nServiceRegister;

  @Override
  protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
    // This set is returned empty when the event is neither of the two handled types, so other
    // events get no receivers.
    Set<IEmailProvider> receivers = new HashSet<IEmailProvider>();
    if (event instanceof QLFApproveStepAssessmentEvent) {
      findExecutorsThroughEvent(
        ((QLFApproveStepAssessmentEvent) event).getTaskInstanceId(), receivers);
    } else if (event instanceof QLFTaskEntityAssessmentScheduledEvent) {
      findExecutorsThroughEvent(
        ((QLFTaskEntityAssessmentScheduledEvent) event).getTaskInstanceId(), receivers);
    }
    return receivers;
  }

  /**
   * Adds the loaded task's participants to the caller's set, and set semantics drop any repeated
   * providers.
   */
  private void findExecutorsThroughEvent(Long id, Set<IEmailProvider> receivers) {
    receivers.addAll(convertAccountsToAccountBasedEmailProviders(
      getTaskInstance(id).getParticipants()));
  }

  private XWETaskInstance getTaskInstance(Long taskInstanceId) {
    // Asks the register for the Loader service bound to XWETaskInstance and casts its result. The
    // id is passed to load exactly as the event gave it.
    return (XWETaskInstance) (nServiceRegister.getService(XWETaskInstance.class, Loader.class))
      .load(taskInstanceId);
  }
}
