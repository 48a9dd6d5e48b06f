package com.dradenor.suite.kernel.workflow.util.comparator;

import com.dradenor.suite.modules.account.domain.AccountGroup;

import java.util.Collection;

/**
 * Chain step that takes the groups and then returns the step that takes the accounts.
 */
public interface AccountGroupsAwaitable extends SortableCollectionBuilder, SortableCollectionBuilderOptions {

    AccountsAwaitable setUnsortedAccountGroups(Collection<AccountGroup> accounts);
}
