/*
 * Supplies the external variant of the default-account hooks. Preferences are read through the
 * shared preferences DAO by id -2, and the account through the @Operator-annotated loader by id
 * -1. New instances come from plain constructors; the base class links and persists them.
 */
package com.dradenor.suite.modules.account.services.impl.preferences;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.DefaultExternalAccountPreferences;
import com.dradenor.suite.modules.account.domain.account.DefaultExternalAccount;

/**
 * Load default external {@link Account} preferences.
 *
 */
public class ExternalAccountDefaultPreferencesServiceImpl extends AbstractAccountDefaultPreferencesService<DefaultExternalAccount, DefaultExternalAccountPreferences> {

    @Operator(DefaultExternalAccount.class)
    private Loader<DefaultExternalAccount> defaultExternalAccountLoader;

    @Override
    public DefaultExternalAccountPreferences findDefaultAccountPreferences() {
        // The DAO result is cast to the external type. getAccountDefaultPreferences treats null as
        // missing and creates the preferences.
        return (DefaultExternalAccountPreferences) defaultAccountPreferencesDAO.load(Long.valueOf(-2L));
    }

    @Override
    public DefaultExternalAccount loadDefaultAccount() {
        DefaultExternalAccount account;
        try {
            account = defaultExternalAccountLoader.load(-1L);
        } catch (NoSuchObjectException ex) {
            account = null;
        }
        return account;
    }

    @Override
    DefaultExternalAccount instantiateDefaultAccount() {
        // A bare instance; saveDefaultAccount links it to the default preferences before
        // persisting.
        return new DefaultExternalAccount();
    }

    @Override
    DefaultExternalAccountPreferences instantiateDefaultAccountPreferences() {
        return new DefaultExternalAccountPreferences();
    }
}
