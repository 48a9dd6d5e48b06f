package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SearchPanelConfigurationPersisterImpl extends DOPersisterImpl<SearchPanelConfiguration> {
	@Operator(SearchPanelConfiguration.class)
	protected Validator searchPanelConfiguration;

	public SearchPanelConfigurationPersisterImpl(@SuppressWarnings("rawtypes") final Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional
	public void persist(SearchPanelConfiguration domainObject) {
		// A configuration saved without an owner is given the current user. An owner that is
		// already set is kept, and no update date is stamped on this path.
		if (domainObject.getAccount() == null) {
			domainObject.setAccount(CurrentUser.get());
		}

		super.persist(domainObject);
	}

	@Transactional
	public void persist(SearchPanelConfiguration domainObject, Account account) {
		assert (account != null);
		// The given account always replaces any existing owner, and the update date is stamped
		// before the save.
		domainObject.setAccount(account);
		domainObject.setUpdateDate(new Date());
		super.persist(domainObject);
	}

	@Deprecated
	@Transactional
	public void persistList(List<SearchPanelConfiguration> configurationList) {
		// Each item goes through persist above, so ownerless items get the current user. An empty
		// list saves nothing.
		for (SearchPanelConfiguration configuration : configurationList) {
			persist(configuration);
		}
	}

	@Override
	protected void validateBeforePersist(SearchPanelConfiguration domainObject) {
		super.validateBeforePersist(domainObject);
		// The base checks run first, then the injected operator validator, on every persist.
		searchPanelConfiguration.validate(domainObject);
	}
}
