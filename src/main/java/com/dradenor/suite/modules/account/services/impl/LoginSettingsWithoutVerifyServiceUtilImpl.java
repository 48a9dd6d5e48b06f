/*
 * Turns login verification into a no-op that only logs, so every login passes, while settings
 * loading and default creation are inherited unchanged.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.exception.LoginSettingsException;

import org.springframework.transaction.annotation.Transactional;

public class LoginSettingsWithoutVerifyServiceUtilImpl extends LoginSettingsServiceUtilImpl {

    private static Logger log = Log.getLogger(LoginSettingsWithoutVerifyServiceUtilImpl.class);

    @Override
    @Transactional
    public void verify(String login) throws LoginSettingsException {
        // Logged on every call, including for null logins, which are not rejected here.
        log.info("Login settings verification is disabled.");
    }

}
