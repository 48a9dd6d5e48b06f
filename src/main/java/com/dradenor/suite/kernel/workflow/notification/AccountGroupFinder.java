/*
 * Looks up an account group by the name held in the event's receivers string and turns every
 * account in it into an initial receiver. The query first fetches only the id of a group whose
 * name matches ignoring case, then loads the full group through the injected loader. A blank name,
 * an unknown group or a group without accounts yields an empty set rather than an error.
 */
package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Primalac notifikacije je specificiran AccountGroup, odredjen u event.receiversString polju.
 * Takodje, Korisnicka grupa mora da ima naloge.
 * 
 * 
 */
public class AccountGroupFinder extends AbstractReceiverFinder {

    /**
     * Loader for AccountGroup bound through the Operator annotation; used only once an id has been
     * found.
     */
    @Operator(AccountGroup.class)
    private Loader<AccountGroup> accountGroupLoader;

    @Override
    protected Set<IEmailProvider> collectInitialEmailProviders(final Event event) {

        // A null event is rejected explicitly, while a blank name just yields no receivers.
        if (event == null) {
            throw new IllegalArgumentException("Event is null.");
        }

        final AccountGroup accountGroup = findAccountGroupByName(event.getReceiversString());

        final Set<IEmailProvider> emailProviders;

        // A null group, a null account collection and an empty one all lead to an immutable empty
        // set; the base post-processing copies into a new set, so it is never modified.
        if (accountGroup != null && accountGroup.getAccounts() != null && !accountGroup.getAccounts().isEmpty()) {
            emailProviders = convertAccountsToAccountBasedEmailProviders((Collection) accountGroup.getAccounts());
        } else {
            emailProviders = Collections.emptySet();
        }

        return emailProviders;
    }

    /**
     * Pronadji Account grupu sa zadatim imenom.
     * 
     * @param accountGroupName
     * @return
     */
    private AccountGroup findAccountGroupByName(final String accountGroupName) {

        // A blank name returns early, before any query is built.
        if (StringUtil.isNullOrBlank(accountGroupName)) {
            return null;
        }

        final DAO<AccountGroup> accountGroupDAO = DAOImpl.createDAO(AccountGroup.class);
        final DetachedCriteria criteriaForName = DetachedCriteria.forClass(AccountGroup.class);
        criteriaForName.add(Restrictions.eq("name", accountGroupName).ignoreCase());
        // Projecting the id makes the query return a list of ids; the entity itself is loaded
        // separately below.
        criteriaForName.setProjection(Projections.id());

        final List<Long> accountGroupIds = accountGroupDAO.findByCriteria(criteriaForName);

        // If several groups match the name ignoring case, only the first returned id is used.
        if (!accountGroupIds.isEmpty()) {
            return accountGroupLoader.load(accountGroupIds.get(0));
        }

        return null;
    }
}
