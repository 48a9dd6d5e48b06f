/*
 * Stores search panel configurations after filling in their account: the current user when none is
 * set, or a given account together with a fresh update date. Before the inherited persist stores
 * anything, the overridden validateBeforePersist links the configuration to the stored base info
 * for its grid name, storing that base first when none exists. It also swaps each new column and
 * filter item key for a stored one, and only then runs the injected validator. The loader and
 * updator fields are cast to their implementation classes to reach grid-name lookup and key
 * insertion.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.BaseSearchPanelConfigurationInfo;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.domain.filteritem.SearchPanelItemKey;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SearchPanelConfigurationPersisterImpl extends DOPersisterImpl<SearchPanelConfiguration> {
	/**
	 * Runs at the end of validateBeforePersist, so it sees the configuration with its base and
	 * item keys already resolved.
	 */
	@Operator(SearchPanelConfiguration.class)
	protected Validator searchPanelConfiguration;
	/**
	 * Used only through a cast to BaseSearchPanelConfigurationInfoLoaderImpl, so any other Loader
	 * bound here fails with ClassCastException.
	 */
	@Operator(BaseSearchPanelConfigurationInfo.class)
	protected Loader baseSearchPanelConfigurationInfoLoader;
	@Operator(BaseSearchPanelConfigurationInfo.class)
	protected Updator baseSearchPanelConfigurationInfoUpdator;

	public SearchPanelConfigurationPersisterImpl(@SuppressWarnings("rawtypes") final Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional
	public void persist(SearchPanelConfiguration domainObject) {
		// An account set by the caller is kept, and unlike the two-argument overload this one
		// leaves the update date as it is.
		if (domainObject.getAccount() == null) {
			domainObject.setAccount(CurrentUser.get());
		}

		super.persist(domainObject);
	}

	@Transactional
	public void persist(SearchPanelConfiguration domainObject, Account account) {
		// Any account already on the object is replaced, and the update date is stamped with the
		// current time.
		assert (account != null);
		domainObject.setAccount(account);
		domainObject.setUpdateDate(new Date());
		super.persist(domainObject);
	}

	@Deprecated
	@Transactional
	public void persistList(List<SearchPanelConfiguration> configurationList) {
		// Each element goes through the one-argument persist, so elements without an account get
		// the current user.
		for (SearchPanelConfiguration configuration : configurationList) {
			persist(configuration);
		}
	}

	@Override
	protected void validateBeforePersist(SearchPanelConfiguration domainObject) {
		// Order matters: the inherited checks run first, and the validator below must see the
		// resolved base and keys.
		super.validateBeforePersist(domainObject);
		attachToStoredBase(domainObject);
		searchPanelConfiguration.validate(domainObject);
	}

	/**
	 * All configurations of a grid share its base configuration and the keys of their items: the
	 * stored ones are taken, and the ones not stored yet are stored first.
	 */
	private void attachToStoredBase(SearchPanelConfiguration configuration) {
		BaseSearchPanelConfigurationInfo base = ((BaseSearchPanelConfigurationInfoLoaderImpl) baseSearchPanelConfigurationInfoLoader)
				.loadByGridName(configuration.getGridName());
		if (base == null) {
			// one session at a time stores it, in a transaction of its own: the sessions opening a new grid at once
			// all find the base the first one stored (its grid name is unique)
			synchronized (BaseSearchPanelConfigurationInfo.class) {
				storeBase(configuration);
			}
			// Reloaded after storing so the configuration gets the stored row, whether this call
			// or another session stored it.
			base = ((BaseSearchPanelConfigurationInfoLoaderImpl) baseSearchPanelConfigurationInfoLoader).loadByGridName(configuration.getGridName());
		}
		configuration.setBaseSearchPanelConfigurationInfo(base);
		// Column items may be null and are then skipped, but filter items are iterated
		// unconditionally and must be non-null.
		if (configuration.getColumnItems() != null) {
			for (ColumnItem item : configuration.getColumnItems()) {
				item.setSearchPanelItemKey(storedKey(base, item.getSearchPanelItemKey(), true));
			}
		}
		for (FilterItem item : configuration.getFilterItems()) {
			item.setSearchPanelItemKey(storedKey(base, item.getSearchPanelItemKey(), false));
		}
	}

	@Transactional(propagation = Propagation.REQUIRES_NEW)
	private void storeBase(SearchPanelConfiguration configuration) {
		// Checked again inside the lock, so a session that waited behind another does not store a
		// second base for the same grid name; the configuration's own base object is what gets
		// stored.
		if (((BaseSearchPanelConfigurationInfoLoaderImpl) baseSearchPanelConfigurationInfoLoader).loadByGridName(configuration.getGridName()) == null) {
			DAOImpl.createDAO(BaseSearchPanelConfigurationInfo.class).persist(configuration.getBaseSearchPanelConfigurationInfo());
		}
	}

	private SearchPanelItemKey storedKey(BaseSearchPanelConfigurationInfo base, SearchPanelItemKey key, boolean column) {
		// Null keys and keys already stored pass through unchanged.
		if (key == null || !key.isNew()) {
			return key;
		}
		SearchPanelItemKey created = ((BaseSearchPanelConfigurationInfoUpdatorImpl) baseSearchPanelConfigurationInfoUpdator)
				.insertSearchPanelItemKey(key.getIdentifier(), base, column);
		// When insertion returns a key, the dynamic data and dynamic flag of the submitted key are
		// carried over onto it.
		if (created != null) {
			created.setDynamicData(key.getDynamicData());
			created.setDynamicItem(key.isDynamicItem());
			return created;
		}
		// The discriminator must match as well as the identifier, because one identifier can be
		// stored both as a column key and as a filter key. For example, a filter key "status"
		// matches only a stored key with FILTER_DISCRIMINATOR.
		for (SearchPanelItemKey stored : base.getItems()) {
			if (stored.getIdentifier().equals(key.getIdentifier()) && stored.getDiscriminator().equals(column
					? SearchPanelItemKey.COLUMN_DISCRIMINATOR : SearchPanelItemKey.FILTER_DISCRIMINATOR)) {
				return stored;
			}
		}
		// With no stored match, the submitted key is kept as it is.
		return key;
	}
}
