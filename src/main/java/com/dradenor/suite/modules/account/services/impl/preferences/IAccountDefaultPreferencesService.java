package com.dradenor.suite.modules.account.services.impl.preferences;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;

/**
 * This service allows to get default user preferences from the DB.
 *
 */
public interface IAccountDefaultPreferencesService<A extends Account, AP extends AccountPreferences> {

    /**
     * This method returns object for default categories {@link AccountPreferences} from database.
     */

    AP getAccountDefaultPreferences();

    /**
     * This method returns object for default {@link Account} from database.
     */

    A getDefaultAccount();
}
