/*
 * Base for receiver finders that turns a notification event into a set of email receivers in two
 * steps: a subclass collects the initial providers, and this class then replaces account-based
 * receivers with their email-eligible substitutes. findReceivers fixes that order, so subclasses
 * implement only the collection step and may override post-processing to keep receivers unchanged.
 * The name set through configuration is the key that ReceiverFinderBeanRegister compares when
 * picking a finder.
 */
package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.SubstituteService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Srednja klasa.
 */
public abstract class AbstractReceiverFinder implements ReceiverFinder {

    @Autowired
    protected IParticipantStoreStatelessService participantStoreStatelessService;

    @Autowired
    protected SubstituteService substituteService;

    /**
     * Lookup key returned by getName; the register compares it with equals, so matching is
     * case-sensitive.
     */
    private String name;

    @Override
    public String getName() {

        return name;
    }

    @Required
    public void setName(final String roleName) {

        this.name = roleName;
    }

    /**
     * Pronadjite primaoce po pravilima specificiranim u konkretnoj klasi.
     * 
     * @param event
     *            Notifikacioni event.
     * @return Zainteresovane strane.
     */
    protected abstract Set<IEmailProvider> collectInitialEmailProviders(Event event);

    @Override
    public Set<IEmailProvider> findReceivers(Event event) {

        // The collected set must not be null, because post-processing iterates it directly.
        return postProcessEmailProviders(collectInitialEmailProviders(event));
    }

    /**
     * Primeni dodatne uslove kako bi se filtrirali primaoci notifikacije.
     * 
     * @param emailProviders
     * @return
     */
    protected Set<IEmailProvider> postProcessEmailProviders(final Set<IEmailProvider> emailProviders) {

        // A fresh set is filled, so the subclass's set, even an immutable empty one, is never
        // modified.
        final Set<IEmailProvider> newReceivers = new HashSet<>();

        for (final IEmailProvider provider : emailProviders) {
            // Providers not tied to an account have no substitutes and pass through unchanged.
            if (!(provider instanceof AccountBasedEmailProvider)) {
                newReceivers.add(provider);
            } else {
                final AccountBasedEmailProvider eap = (AccountBasedEmailProvider) provider;
                // Nadji zamenike za candidatea.
                final Set<Account> eligibleForEmails = substituteService.findSubstituteAccountsEligibleForEmails(eap.getAccount());

                // Example: if account A has eligible substitutes B and C, the result holds
                // providers for B and C but not A; with no eligible substitutes, A itself stays.
                if (CollectionUtils.isEmpty(eligibleForEmails)) {
                    // Stavi originalnog primaoca.
                    newReceivers.add(eap);
                } else {
                    for (final Account eligibleForEmail : eligibleForEmails) {
                        // Stavi njegove zamenike
                        newReceivers.add(new AccountBasedEmailProvider(eligibleForEmail));
                    }
                }
            }
        }

        return newReceivers;
    }

    /**
     * Konvertuje listu naloga u skup email providera.
     * 
     * @param accounts
     * @return
     */
    public Set<IEmailProvider> convertAccountsToAccountBasedEmailProviders(final Collection<Account> accounts) {

        // One provider per account; an empty collection gives an empty set, and a null collection
        // throws NullPointerException in the loop.
        final Set<IEmailProvider> emailProviders = new HashSet<>();

        for (final Account account : accounts) {
            emailProviders.add(new AccountBasedEmailProvider(account));
        }
        return emailProviders;
    }
}
