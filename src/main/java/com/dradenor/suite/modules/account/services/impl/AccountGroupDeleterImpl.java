/*
 * Refuses to delete an account group that is internal and reported by the email account service as
 * an email account group, raising an exception whose translatable message is given the group name.
 * Any other group is passed to the base deleter.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.EmailAccountDeleteUsedGroupException;
import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.services.IEmailAccountService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AccountGroupDeleterImpl extends BasicEntityDeleterImpl<AccountGroup> {

	@Autowired
	private IEmailAccountService emailAccountService;

	public AccountGroupDeleterImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}
	
	/**
	 * The && short-circuits, so the email account service is only asked about internal groups, and
	 * the cast to InternalAccountGroup is only reached for them.
	 */
	@Override
	public void delete(AccountGroup basicEntity) {
		// check if group is used by an email account
		if(basicEntity.isInternal() && emailAccountService.isEmailAccountGroup((InternalAccountGroup)basicEntity)){
			// The substitutor carries the group name so the translated message can name the
			// blocked group.
			throw new EmailAccountDeleteUsedGroupException(new TranslatableLabel("exception.business.emailAccountDeleteUsedGroup").setSubstitutor(new SimpleSubstitutor(basicEntity.getName())));
		}
		// Reached only when the guard did not throw.
		super.delete(basicEntity);
	}
}
