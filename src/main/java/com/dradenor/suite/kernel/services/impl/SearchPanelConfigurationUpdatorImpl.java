/*
 * Updates search panel configurations in the same way the persister stores them. The one-argument
 * update fills a missing account with the current user. The account overload always replaces the
 * account and stamps the update date. The list variant passes each element, in order, to the
 * one-argument update.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class SearchPanelConfigurationUpdatorImpl extends DOUpdatorImpl<SearchPanelConfiguration> {
	public SearchPanelConfigurationUpdatorImpl(@SuppressWarnings("rawtypes") final Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional
	public void update(SearchPanelConfiguration domainObject) {
		if (domainObject.getAccount() == null) {
			// Only a missing account is filled in, so an account the caller set is kept and the
			// update date stays untouched.
			domainObject.setAccount(CurrentUser.get());
		}
		super.update(domainObject);
	}

	@Transactional
	public void update(SearchPanelConfiguration domainObject, Account account) {
		assert (account != null);
		domainObject.setAccount(account);
		domainObject.setUpdateDate(new Date());
		super.update(domainObject);
	}

	@Deprecated
	@Transactional
	public void updateList(List<SearchPanelConfiguration> configurationList) {
		for (SearchPanelConfiguration configuration : configurationList) {
			update(configuration);
		}
	}
}
