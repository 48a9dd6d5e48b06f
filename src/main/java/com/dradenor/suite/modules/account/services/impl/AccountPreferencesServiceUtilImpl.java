/*
 * Resolves the preferences for an account. When the account exists in the database, its stored row
 * is loaded. Otherwise, or when no row is found, it returns a copy of the internal or external
 * defaults bound to the account but not saved. Module preferences are delegated to LanguageUtil.
 * The account service and both default sources are injected through setters, and the two default
 * sources are marked required.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.account.services.impl.preferences.IAccountDefaultPreferencesService;

import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

public class AccountPreferencesServiceUtilImpl implements IPreferenceServiceUtil {
	private AccountService accountService;

	public void setAccountService(AccountService accountService) {
		this.accountService = accountService;
	}

	/**
	 * Created at construction time, unlike the setter-injected collaborators.
	 */
	private DAO<AccountPreferences> accountPreferencesDao = (DAO<AccountPreferences>) DAOImpl
			.createDAO(AccountPreferences.class);

	private IAccountDefaultPreferencesService internalAccountDefaultPreferences;
	private IAccountDefaultPreferencesService externalAccountDefaultPreferences;

	@Override
	public AccountPreferences getForAccount(Account account) {
		AccountPreferences pref = null;
		// Accounts not yet in the database cannot have stored preferences, so the query is skipped
		// for them.
		if (accountService.existsInDb(account)) {
			pref = findByAccount(account);
		}
		// Also reached when the account exists but has no matching preferences row.
		if (pref == null) {
			if (account.isInternal()) {
				// setAccount is applied to the result of copy(), not to the object the default
				// service returns.
				pref = internalAccountDefaultPreferences.getAccountDefaultPreferences().copy();
			} else {
				pref = externalAccountDefaultPreferences.getAccountDefaultPreferences().copy();
			}
			pref.setAccount(account);
		}
		return pref;
	}

	@Override
	public Map<String, IModulePreferences> getAccountModulesPreferences(Account user) {
		return LanguageUtil.getInstance().getAccountModulesPreferences(user);
	}

	private AccountPreferences findByAccount(Account account) {
		DetachedCriteria criteria = DetachedCriteria.forClass(AccountPreferences.class);
		criteria.add(Restrictions.eq("account", account));
		// Rows with ids -1 and -2 are excluded from the lookup.
		criteria.add(Restrictions.and(Restrictions.ne("id", -1L),
				Restrictions.ne("id", -2L)));
		// Results may come from the query cache; with several matches the first is used, and a
		// null or empty list yields null.
		List<AccountPreferences> lsp = accountPreferencesDao.findByCacheableCriteria(criteria);
		AccountPreferences accountPreferences = null;
		if (lsp != null && lsp.size() > 0) {
			accountPreferences = lsp.get(0);
		}
		return accountPreferences;
	}

	@Required
	public void setInternalAccountDefaultPreferences(
			IAccountDefaultPreferencesService internalAccountDefaultPreferences) {
		this.internalAccountDefaultPreferences = internalAccountDefaultPreferences;
	}

	@Required
	public void setExternalAccountDefaultPreferences(
			IAccountDefaultPreferencesService externalAccountDefaultPreferences) {
		this.externalAccountDefaultPreferences = externalAccountDefaultPreferences;
	}
}
