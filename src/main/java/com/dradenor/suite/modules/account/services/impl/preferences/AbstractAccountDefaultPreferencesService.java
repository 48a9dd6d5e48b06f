/*
 * Creates on first use, then returns, the default account and the default account preferences;
 * subclasses supply the lookups and the new instances through four abstract hooks.
 * getAccountDefaultPreferences looks the preferences up and, if none is found, persists a new one
 * with the mandatory language and looks it up again. getDefaultAccount does the same for the
 * account. Creating the account first goes through getAccountDefaultPreferences, so the new
 * account is linked both ways to the default preferences.
 */
package com.dradenor.suite.modules.account.services.impl.preferences;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;

import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractAccountDefaultPreferencesService<A extends Account, AP extends AccountPreferences> implements IAccountDefaultPreferencesService<A, AP> {

    protected DAO<Account> defaultAccountDAO = DAOImpl.createDAO(Account.class);

    protected DAO<AccountPreferences> defaultAccountPreferencesDAO;


    protected AbstractAccountDefaultPreferencesService() {
        defaultAccountPreferencesDAO = DAOImpl.createDAO(AccountPreferences.class);
    }

    abstract AP findDefaultAccountPreferences();

    abstract A loadDefaultAccount();

    abstract A instantiateDefaultAccount();

    abstract AP instantiateDefaultAccountPreferences();

    /**
     * Sets both sides of the account/preferences link before persist. The flush sends the insert
     * to the database before getDefaultAccount loads the account again.
     */
    @Transactional
    void saveDefaultAccount() {
        AccountPreferences accountPreferences = getAccountDefaultPreferences();
        Account account = instantiateDefaultAccount();
        accountPreferences.setAccount(account);
        account.setPreferences(accountPreferences);
        defaultAccountDAO.persist(account);
        defaultAccountDAO.flush();
    }

    @Transactional
    void saveAccountDefaultPreferences() {
        AccountPreferences defaultAccountPreferences = instantiateDefaultAccountPreferences();
        // New preferences always get the mandatory language. The flush sends the insert before
        // getAccountDefaultPreferences queries again.
        defaultAccountPreferences.setLanguage(LanguageUtil.getInstance().getMandatoryLanguage());
        defaultAccountPreferencesDAO.persist(defaultAccountPreferences);
        defaultAccountPreferencesDAO.flush();
    }

    @Override
    @SuppressWarnings("unchecked")
    public AP getAccountDefaultPreferences() {
        AccountPreferences accountPreferences = findDefaultAccountPreferences();
        if (accountPreferences == null) {
            saveAccountDefaultPreferences();
            accountPreferences = findDefaultAccountPreferences();
        }
        return (AP) accountPreferences;
    }

    @Override
    @SuppressWarnings("unchecked")
    public A getDefaultAccount() {
        Account defaultAccount = loadDefaultAccount();
        if (defaultAccount == null) {
            saveDefaultAccount();
        }
        // Runs in both branches, so the returned object comes from loadDefaultAccount even right
        // after creation.
        defaultAccount = loadDefaultAccount();
        return (A) defaultAccount;
    }
}
