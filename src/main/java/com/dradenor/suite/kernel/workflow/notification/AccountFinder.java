/*
 * Resolves a single account by login and returns it as the only initial receiver, throwing a
 * workflow error when no account has that login. The base class may then replace that account with
 * its substitutes.
 */
package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.notifications.events.AccountEvent;
import com.dradenor.suite.modules.account.services.AccountService;

import java.util.HashSet;
import java.util.Set;

/**
 * Primalac notifikacije je specifican Account, odjreden u event.receiversString polju.
 * 
 */
public class AccountFinder extends AbstractReceiverFinder {

    private AccountService accountService;

    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(final Event event) {

        // By default the receivers string is the login; with assertions enabled it must be
        // non-null and non-empty, even for account events.
        String login = event.getReceiversString();
        assert login != null;
        assert login.length() > 0;

        // For account events, the event's own login takes precedence over the receivers string.
        if (event instanceof AccountEvent) {
            login = ((AccountEvent)event).getLogin();
        }


        final Account account = accountService.findByLogin(login);

        // Nalog ne postoji.
        if (account == null) {
            throw new WorkflowException(new TranslatableLabel(String.format("Can not find account by login name %s. ", login), false));
        }

        final Set<IEmailProvider> emailProviders = new HashSet<>();
        emailProviders.add(new AccountBasedEmailProvider(account));

        return emailProviders;
    }

    /**
     * Must be set before collection runs, since the lookup above calls this service directly.
     */
    public void setAccountService(final AccountService accountService) {

        this.accountService = accountService;
    }
}
