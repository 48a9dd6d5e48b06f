/*
 * Resolves the receivers of approval notifications. An approve event names its approvers directly.
 * A scheduled approve reminder reads the participants of the matching approve task, found through
 * the notification helper. Any other event gets no receivers.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.notification.AbstractReceiverFinder;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveScheduledEvent;
import com.dradenor.suite.modules.rating.notification.util.NotificationUtil;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RoleEVAApproverFinder extends AbstractReceiverFinder {

    @Autowired
    private NotificationUtil notificationUtil;


    /**
     * Dispatches on the concrete event type. Each approver account becomes its own provider, and
     * the HashSet holds each equal provider once.
     */
    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(Event event) {
        if (event instanceof EVAApproveEvent) {
            Set<IEmailProvider> emailProviders = new HashSet<>();
            for (Account account : ((EVAApproveEvent) event).getApprovers()) {
                emailProviders.add(new AccountBasedEmailProvider(account));
            }
            return emailProviders;
        } else if (event instanceof EVAApproveScheduledEvent) {
            return findReceivers((EVAApproveScheduledEvent) event);
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Looks up the approve task for the scheduled event. If none is found, an empty immutable set
     * is returned; otherwise the task participants are converted into a fresh mutable set.
     */
    private Set<IEmailProvider> findReceivers(EVAApproveScheduledEvent event) {
        XWETaskInstance taskInstance = notificationUtil.findApproveTask(event);
        if (taskInstance != null) {
            Set<IEmailProvider> emailProviders = new HashSet<>();
            emailProviders.addAll(convertAccountsToAccountBasedEmailProviders(taskInstance.getParticipants()));
            return emailProviders;
        } else {
            return Collections.emptySet();
        }
    }
}
