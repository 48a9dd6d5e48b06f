/*
 * Receiver finder for substitution events that returns the substitution's principal account as the
 * only receiver. It accepts SubstituteEvent and SubstituteScheduledEvent, reads the Substitute
 * from whichever type arrived, and rejects any other event with a workflow error. Post-processing
 * is overridden to return the set unchanged, so the principal is notified directly rather than
 * being replaced by their own substitutes.
 */
package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.notifications.events.SubstituteEvent;
import com.dradenor.suite.modules.account.notifications.events.SubstituteScheduledEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * Pronalazi poslodavca (principala) iz entiteta zamene.
 * 
 */
public class SubstituteAccountPrincipalFinder extends AbstractReceiverFinder {

    @Override
    protected Set<IEmailProvider> postProcessEmailProviders(final Set<IEmailProvider> emailProviders) {

        return emailProviders; // ovaj processor ne treba da radi substitute
    }

    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(final Event event) {

        // A null event fails both instanceof tests and is rejected here as well.
        if ((!(event instanceof SubstituteEvent)) && (!(event instanceof SubstituteScheduledEvent))) {
            throw new WorkflowException(new TranslatableLabel(String.format("Unsupported event type %s. ", event), false));
        }

        // The getter used follows the type check above, so the cast always matches the event's
        // actual type.
        final Substitute sub = (event instanceof SubstituteEvent) ? ((SubstituteEvent) event).getSubstitute() : ((SubstituteScheduledEvent) event).getSubstitute();

        final Set<IEmailProvider> emailProviders = new HashSet<>();

        final Account principal = sub.getPrincipal();
        final AccountBasedEmailProvider p = new AccountBasedEmailProvider(principal);
        emailProviders.add(p);

        return emailProviders;
    }
}
