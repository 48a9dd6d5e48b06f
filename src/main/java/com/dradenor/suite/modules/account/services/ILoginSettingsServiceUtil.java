/*
 * Gives access to LoginSettings: reads them, checks a new password against them by throwing
 * LoginSettingsException, and saves defaults.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.LoginSettings;
import com.dradenor.suite.modules.account.exception.LoginSettingsException;

public interface ILoginSettingsServiceUtil {

    public LoginSettings getLoginSettings();

    public void verify(String newPassword) throws LoginSettingsException;

    public void saveDefaultIfNotExists();
}
