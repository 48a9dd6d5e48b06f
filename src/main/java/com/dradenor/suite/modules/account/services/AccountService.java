/*
 * Declares account operations generic over the concrete Account subtype A, so an implementation
 * accepts and returns its own account type. Most lookups and password operations are keyed by a
 * login string, and permission-map initialization is offered both for an account and for an
 * AccountGroup.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.Permission;

import java.util.Collection;
import java.util.List;

/**
 * A is bound by the two subinterfaces to InternalAccount and ExternalAccount.
 */
public interface AccountService<A extends Account> {
    A findByLogin(String login);

    A findByUuid(String uuid);
    
    String getPasswordByLogin(String login);
    
    void forgotMyPassword(String login, String email);
    
    void changePassword(String login, String oldPassword, String newPassword);

	String generateNewPassword(String login);
	
    List<IBasicEntity> findReferencedObjects(A aDeleting);

    /**
     * Collects all permissions, that given account has.
     */
    Collection<Permission> collectPermissions(A account);

    List<A> findForSubstitute(A currentAccount);

    /**
     * Returns the permissions of given user.
     * 
     * @param userAccount
     *           tested Account
     * @return set of all permissions of user
     */
    Collection<Permission> getPermissionsForAccount(A userAccount);

    boolean isSupportedLogin(String login, String password);

    boolean isNeedsToAcceptTermOfUsage(String login);

    boolean isMustChangePassword(String login);

    void resetNeedsToAcceptTermOfUsage(String login);

    void initAccountPermissionMap(A account);

    void initAccountGroupPermissionMap(AccountGroup accountGroup);

    String encodePassword(A account, String password);

    /**
     * Accepts any Account rather than A, so it can be called with either account subtype.
     */
    boolean existsInDb(Account a);
    
}
