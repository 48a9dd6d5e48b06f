/*
 * Resolves a login name to a CurrentUser for Spring Security, for both username lookups and
 * pre-authenticated tokens. Blacklisted, unknown and soft-deleted accounts all fail with the same
 * "user.not.found" message, so callers cannot tell the cases apart.
 */
package com.dradenor.suite.kernel.security;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.util.IAccountBlacklist;

import org.springframework.dao.DataAccessException;
import org.springframework.security.Authentication;
import org.springframework.security.userdetails.AuthenticationUserDetailsService;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsService;
import org.springframework.security.userdetails.UsernameNotFoundException;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class serves as a custom UserDetailsService.
 * <p/>
 * After we fetch the account, we build our custom user details
 * object (CurrentUser), which implements Spring Security UserDetail
 * interface.
 */
public class AccountDetailsServiceImpl implements UserDetailsService, AuthenticationUserDetailsService {
	private AccountService accountService;
    private IAccountBlacklist accountBlacklist;

	@Transactional(readOnly = true)
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {
        // The blacklist is optional and checked only when injected; a blacklisted login is
        // rejected before any account lookup.
        if (accountBlacklist != null && accountBlacklist.isBlacklistContainsLogin(username)) {
            throw new UsernameNotFoundException("user.not.found");
        }
        Account account = accountService.findByLogin(username);
		if (account == null) {
			throw new UsernameNotFoundException("user.not.found");
        }
        // Accounts with the delete flag set are rejected as if they did not exist.
        if (account.isDeleteFlag()) {
            throw new UsernameNotFoundException("user.not.found");
        }
		
		return new CurrentUser(account);
	}

	public UserDetails loadUserDetails(Authentication token) throws UsernameNotFoundException {
		// Uses only the authentication's name, so the same rules apply as for loadUserByUsername.
		return loadUserByUsername(token.getName());
	}

	public void setAccountService(AccountService accountService) {
		this.accountService = accountService;
	}

    public void setAccountBlacklist(IAccountBlacklist accountBlacklist) {
        this.accountBlacklist = accountBlacklist;
    }
}
