/*
 * Collects accounts and account groups and returns them as one list. The sorted accounts come
 * first, followed by the sorted groups. The setters and the option methods only store state and
 * return this, so they can be chained in any order the interface types allow. All sorting and
 * filtering happens in build.
 */
package com.dradenor.suite.kernel.workflow.util.comparator;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
class AccountEntityAwaitableImpl implements AccountEntityAwaitable {

    @Autowired
    private DomainObjectConversionUtil domainObjectConversionUtil;

    private boolean removeDuplicates;

    private boolean reversalOrder;

    private Collection<AccountGroup> accountGroups;

    private Collection<Account> accounts;

    /**
     * A value of -1 means unset; build appends the groups only when this is negative or exceeds
     * the number of accounts.
     */
    private int stopSortOnPosition;

    public AccountEntityAwaitableImpl(final DomainObjectConversionUtil domainObjectConversionUtil) {
        removeDuplicates = false;
        reversalOrder    = false;
        stopSortOnPosition = -1;
        this.domainObjectConversionUtil = domainObjectConversionUtil;
    }

    public AccountEntityAwaitableImpl() {
        removeDuplicates = false;
        reversalOrder    = false;
        stopSortOnPosition = -1;
    }

    @Override
    public AccountsAwaitable setUnsortedAccountGroups(final Collection<AccountGroup> accountGroups) {
        this.accountGroups = accountGroups;
        return this;
    }

    @Override
    public AccountGroupsAwaitable setUnsortedAccounts(final Collection<Account> accounts) {
        this.accounts = accounts;
        return this;
    }

    /**
     * Example: withMaxFirst(3) with 5 accounts gives only the 5 accounts. With 2 accounts, 3
     * exceeds the count, so the groups are appended as well.
     */
    @Override
    public List<? extends IDomainObject> build() {
        final LinkedList<IDomainObject> accountEntities = Lists.newLinkedList(sortAccounts());
        if (stopSortOnPosition < 0 || stopSortOnPosition > accountEntities.size()) {
            accountEntities.addAll(sortAccountGroups());
        }
        // Reversing the combined list puts the groups first, with each section in descending
        // order.
        if (reversalOrder) {
            Collections.reverse(accountEntities);
        }
        return accountEntities;
    }

    private List<AccountGroup> sortAccountGroups() {
        if (accountGroups == null || accountGroups.isEmpty()) {
            return Lists.newArrayList();
        }
        // Removing duplicates relies on the groups' equals and hashCode. The set's arbitrary order
        // does not matter because the list is sorted next.
        final List<AccountGroup> orderedAccountGroups = Lists.newLinkedList(removeDuplicates ? Sets.newHashSet(accountGroups) : accountGroups);
        Collections.sort( orderedAccountGroups, new LexicographicalComparator<AccountGroup>(domainObjectConversionUtil) );
        return orderedAccountGroups;
    }

    private List<Account> sortAccounts() {
        if (accounts == null || accounts.isEmpty()) {
            return Lists.newArrayList();
        }
        // A null or empty accounts collection already returned an empty list, so this only runs
        // with at least one account.
        final List<Account> orderedAccounts   = Lists.newLinkedList( removeDuplicates ? Sets.newHashSet(accounts) : accounts  );
        Collections.sort( orderedAccounts, new AccountComparator(domainObjectConversionUtil) );
        return orderedAccounts;
    }

    @Override
    public SortableCollectionBuilderOptions withRemoveDuplicates() {
        removeDuplicates = true;
        return this;
    }

    @Override
    public SortableCollectionBuilderOptions withReversalOrder() {
        reversalOrder = true;
        return this;
    }

    @Override
    public SortableCollectionBuilderOptions withMaxFirst(final int amount) {
        stopSortOnPosition = amount;
        return this;
    }
}
