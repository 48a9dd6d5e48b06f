/*
 * Static entry point that starts a fluent account and group sorting chain.
 */
package com.dradenor.suite.kernel.workflow.util.comparator;

import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;

public class AccountEntitySorter {

    private AccountEntitySorter() {
        // prevent instantiation
    }

    /**
     * Passes the given conversion util through; the no-argument variant relies on injection
     * instead.
     */
    public static AccountEntityAwaitable fill(final DomainObjectConversionUtil domainObjectConversionUtil) {
        return new AccountEntityAwaitableImpl(domainObjectConversionUtil);
    }

    public static AccountEntityAwaitable fill() {
        return new AccountEntityAwaitableImpl();
    }
}
