/*
 * Supplies the internal variant of the default-account hooks. Preferences are read through the
 * shared preferences DAO by id -1, and the account through the @Operator-annotated loader by id
 * -2. New instances come from plain constructors; the base class links and persists them.
 */
package com.dradenor.suite.modules.account.services.impl.preferences;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.DefaultInternalAccountPreferences;
import com.dradenor.suite.modules.account.domain.account.DefaultInternalAccount;

/**
 * Load default internal {@link Account} preferences.
 *
 */
public class InternalAccountDefaultPreferencesServiceImpl extends AbstractAccountDefaultPreferencesService<DefaultInternalAccount, DefaultInternalAccountPreferences> {

    @Operator(DefaultInternalAccount.class)
    private Loader<DefaultInternalAccount> defaultInternalAccountLoader;

    @Override
    public DefaultInternalAccountPreferences findDefaultAccountPreferences() {
        // The DAO result is cast to the internal type. getAccountDefaultPreferences treats null as
        // missing and creates the preferences.
        return (DefaultInternalAccountPreferences) defaultAccountPreferencesDAO.load(Long.valueOf(-1L));
    }

    @Override
    public DefaultInternalAccount loadDefaultAccount() {
        DefaultInternalAccount account;
        try {
            account = defaultInternalAccountLoader.load(-2L);
        } catch (NoSuchObjectException ex) {
            account = null;
        }
        return account;
    }

    @Override
    DefaultInternalAccount instantiateDefaultAccount() {
        // A bare instance; saveDefaultAccount links it to the default preferences before
        // persisting.
        return new DefaultInternalAccount();
    }

    @Override
    DefaultInternalAccountPreferences instantiateDefaultAccountPreferences() {
        return new DefaultInternalAccountPreferences();
    }
}
