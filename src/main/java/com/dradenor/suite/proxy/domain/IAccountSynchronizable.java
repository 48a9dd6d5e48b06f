package com.dradenor.suite.proxy.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Interface to be implemented at {@code IDomainObject}s which will be synchronized.
 */
public interface IAccountSynchronizable extends IDomainObject {

	/**
	 * @return related account of domain object.
	 */
	public Account getAccount();
}
