/*
 * In-memory register of account lock records keyed by user name, with lookup, add and remove by
 * that name.
 */
package com.dradenor.suite.modules.account.frontend.security.lock;

import java.util.HashMap;
import java.util.Map;

/**
 * Rejestr informacji o blokadach uzytkownikow, wg nazwy uzytkownika.
 *
 * @see AccountLockInfo
 */
public class AccountLockInfoRegister {

    /**
     * Holds one record per user name; registering another record with the same name replaces the
     * earlier one, and lookups for unknown names return null.
     */
    private Map<String, AccountLockInfo> lockedAccountMap = new HashMap<String, AccountLockInfo>();

    /**
     * @see #lockedAccountMap
     */
    public AccountLockInfo getAccountLockInfo(String userName) {
        return lockedAccountMap.get(userName);
    }

    /**
     * @see #lockedAccountMap
     */
    public void registerAccountLockInfo(AccountLockInfo accountLockInfo) {
        // Records need a non-empty user name because it is the map key; the asserts check this
        // only when assertions are enabled.
        assert accountLockInfo != null;
        assert accountLockInfo.getUserName() != null && !accountLockInfo.getUserName().isEmpty();

        lockedAccountMap.put(accountLockInfo.getUserName(), accountLockInfo);
    }

    /**
     * @see #lockedAccountMap
     */
    public void unregisterAccountLockInfo(AccountLockInfo accountLockInfo) {
        assert accountLockInfo != null;
        assert accountLockInfo.getUserName() != null && !accountLockInfo.getUserName().isEmpty();

        // Removes by name, so any record stored under the same user name is dropped, not only this
        // instance.
        lockedAccountMap.remove(accountLockInfo.getUserName());
    }
}
