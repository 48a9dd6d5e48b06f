package com.dradenor.suite.modules.account.services.newapproach;

import com.dradenor.suite.modules.account.services.AccountPersonAwareService;

/**
 * Marker interface to point to the class that reqires to use {@link AccountPersonAwareService} for implecite account2person conversion
 * 
 */
public interface AccountServiceAware {

    /**
     * Gets the account service.
     * 
     * @return the account service
     */
    AccountPersonAwareService getAccountService();

}
