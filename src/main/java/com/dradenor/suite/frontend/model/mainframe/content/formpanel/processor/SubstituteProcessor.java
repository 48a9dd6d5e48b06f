package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * Switches the session to act as another account and switches back.
 */
public interface SubstituteProcessor{

	/**
	 * Substitute user activate
	 *
	 * @param account Account
	 */
	void substituteActivate(Account account);

	/**
	 * Substitute return
	 */
	void substituteReturn();
}
