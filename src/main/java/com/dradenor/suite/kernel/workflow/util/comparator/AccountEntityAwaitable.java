/*
 * Full fluent type: the account setter, the group setter, the options and build.
 */
package com.dradenor.suite.kernel.workflow.util.comparator;

public interface AccountEntityAwaitable extends AccountsAwaitable, AccountGroupsAwaitable, SortableCollectionBuilderOptions {

}
