/*
 * Looks up the PasswordPolicy, generates a password for a login, and checks a new password against
 * the old one, signalling rejection with PasswordPolicyException.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.PasswordPolicy;
import com.dradenor.suite.modules.account.exception.PasswordPolicyException;

public interface PasswordPolicyService {
	
	public void verify(String newPassword, String oldPassword) throws PasswordPolicyException;
	
	public PasswordPolicy findPasswordPolicy();
	
	public String generatePassword(String login);

}
