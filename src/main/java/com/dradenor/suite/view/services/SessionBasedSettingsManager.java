/*
 * Caches standard search-panel settings in memory, one entry per grid identity. The first load
 * reads them from the DAO. A save only replaces the cached entry and marks it for writing. When
 * the bean is destroyed, each marked entry is written through the DAO as the login of the last
 * save, under the same per-grid lock SearchPanelSettingsServiceImpl uses. Search-settings metadata
 * is then removed for the user id recorded by the last load.
 */
package com.dradenor.suite.view.services;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.dao.IStandardSettingsDAO;
import com.dradenor.suite.view.dao.SearchSettingsMetadataProvider;
import com.dradenor.suite.view.dao.SettingsContext;

import java.util.concurrent.ConcurrentMap;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SessionBasedSettingsManager {

	/**
	 * Pairs a context with its settings; entries created by load carry false and entries created
	 * by save carry true, which decides what onDestroy writes.
	 */
	private static class SettingsHolder {

		private final SettingsContext context;

		private final SearchPanelSettings settings;

		private final boolean saveOnSessionInvalidate;

		private SettingsHolder(SettingsContext context, SearchPanelSettings settings,
				boolean saveOnSessionInvalidate) {
			this.context = context;
			this.settings = settings;
			this.saveOnSessionInvalidate = saveOnSessionInvalidate;
		}

		private SettingsContext getContext() {
			return context;
		}

		private SearchPanelSettings getSettings() {
			return settings;
		}

		private boolean isSaveOnSessionInvalidate() {
			return saveOnSessionInvalidate;
		}

	}

	private IStandardSettingsDAO standardSettingsDAO;

	private AuthenticationRunner authenticationRunner;

	private SearchSettingsMetadataProvider searchSettingsMetadataProvider;

	@Autowired
	@Qualifier("standardSettingsDAO")
	public void setStandardSettingsDAO(IStandardSettingsDAO standardSettingsDAO) {
		this.standardSettingsDAO = standardSettingsDAO;
	}

	@Autowired
	public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
		this.authenticationRunner = authenticationRunner;
	}

	@Autowired
	@Qualifier("searchSettingsMetadataProvider")
	public void setSearchSettingsMetadataProvider(SearchSettingsMetadataProvider searchSettingsMetadataProvider) {
		this.searchSettingsMetadataProvider = searchSettingsMetadataProvider;
	}

	public SearchPanelSettings load(SettingsContext context) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(context.getGridIdentity());
		userId = CurrentUser.get().getId();
		String key = context.getGridIdentity();

		SettingsHolder settingsHolder = settingsCache.get(key);
		if (settingsHolder == null) {
			// If two threads miss the cache together, both may query the DAO, but putIfAbsent
			// keeps only the first holder and the re-read makes both return that one.
			settingsCache.putIfAbsent(key, new SettingsHolder(context, standardSettingsDAO.load(context), false));
			settingsHolder = settingsCache.get(key);
		}
		return settingsHolder.getSettings();
	}

	public void save(SettingsContext context, SearchPanelSettings searchPanelSettings) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(context.getGridIdentity());
		Preconditions.checkNotNull(searchPanelSettings);
		username = CurrentUser.get().getLogin();
		// Replaces any holder for this grid, including one made by load, so the last save of a
		// grid is the one written on teardown.
		settingsCache.put(context.getGridIdentity(), new SettingsHolder(context, searchPanelSettings, true));
		// The flag is never cleared, so after any save onDestroy runs the write loop.
		shouldSaveToDB = true;
	}

	@PreDestroy
	public void onDestroy() {
		if (shouldSaveToDB) {
			// The commands run as the login recorded by the most recent save.
			authenticationRunner.runAs(new ICommand() {

				@Override
				public void execute() {
					for (SettingsHolder settingsHolder : settingsCache.values()) {
						if (settingsHolder.isSaveOnSessionInvalidate()) {
							// Under the grid's lock of SearchPanelSettingsServiceImpl, so no session loads the
							// settings while they are deleted and stored anew.
							try {
								// The key must match "searchPanelSettings:" plus the grid identity
								// exactly as gridSettings builds it; otherwise intern() would give
								// a different object and the two classes would not share the lock.
								synchronized (("searchPanelSettings:" + settingsHolder.getContext().getGridIdentity()).intern()) {
									standardSettingsDAO.save(settingsHolder.getContext(), settingsHolder.getSettings());
								}
							} catch (Exception ex) {
								log.error(new TranslatableLabel("exception.infrastructure.settings.db.synchronization")
										.setSubstitutor(new SimpleSubstitutor(username)).getTranslation(), ex);
							}
						}
					}
				}
			}, username);
		}
		// Runs whether or not anything was saved; userId comes from the last load call and stays
		// null if load was never called.
		searchSettingsMetadataProvider.removeSearchSettingsMetadata(userId);
	}

	/**
	 * Keyed by grid identity only, so the user is not part of the key.
	 */
	private final ConcurrentMap<String, SettingsHolder> settingsCache = Maps.newConcurrentMap();

	private boolean shouldSaveToDB = false;

	private Long userId;

	private String username;

	private Logger log = Log.getLogger(SessionBasedSettingsManager.class);

}
