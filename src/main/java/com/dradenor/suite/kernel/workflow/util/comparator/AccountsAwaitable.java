package com.dradenor.suite.kernel.workflow.util.comparator;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;

/**
 * Chain step that takes the accounts and then returns the step that takes the groups.
 */
public interface AccountsAwaitable extends SortableCollectionBuilder, SortableCollectionBuilderOptions {

    AccountGroupsAwaitable setUnsortedAccounts(Collection<Account> accounts);
}
