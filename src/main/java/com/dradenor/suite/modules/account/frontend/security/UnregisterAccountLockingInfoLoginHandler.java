/*
 * Login handler that removes a user's lock record after a successful login. It looks the record up
 * in the AccountLockInfoRegister by the username of the CurrentUser principal.
 */
package com.dradenor.suite.modules.account.frontend.security;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.frontend.security.lock.AccountLockInfo;
import com.dradenor.suite.modules.account.frontend.security.lock.AccountLockInfoRegister;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.Authentication;

/**
 * Handler wyrejestrowujacy informacje o blokadzie uzytkownika. Nalezy go dodac
 * zeby przy kazdym udanym logowaniu, wyrejestrowal blokade usera.
 */
public class UnregisterAccountLockingInfoLoginHandler implements ILoginHandler {

    @Autowired
    private AccountLockInfoRegister accountLockInfoRegister;

    @Override
    public void handle(HttpServletRequest request, Authentication authResult) {
        // Assumes the principal is a CurrentUser; a principal of any other type fails with
        // ClassCastException.
        AccountLockInfo accountLockInfo = accountLockInfoRegister.getAccountLockInfo(((CurrentUser) authResult.getPrincipal()).getUsername());
        // No record means there is nothing to remove.
        if (accountLockInfo != null) {
            accountLockInfoRegister.unregisterAccountLockInfo(accountLockInfo);
        }
    }
}
