/*
 * Validates login names against stored login settings, and makes sure a settings record is written
 * before it is read. Both getLoginSettings and verify go through saveDefaultIfNotExists first.
 * That method loads the record with id -2L through the registered Loader. When nothing is found,
 * it persists a new one with a 30-minute session timeout and the class's default length limits.
 * verify then applies the length, character-set and lowercase rules in that order, and throws a
 * distinct exception for the first rule broken.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.exception.business.MaxLenghtFieldException;
import com.dradenor.suite.kernel.exception.business.MinLenghtFieldException;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.account.domain.LoginSettings;
import com.dradenor.suite.modules.account.exception.LoginSettingsException;
import com.dradenor.suite.modules.account.services.ILoginSettingsServiceUtil;

import org.springframework.transaction.annotation.Transactional;

public class LoginSettingsServiceUtilImpl implements ILoginSettingsServiceUtil {

    /**
     * Supplies the Loader and Persister for LoginSettings; it must be set through
     * setNServiceRegister before any other method runs, or those methods throw
     * NullPointerException.
     */
    private NServiceRegister nServiceRegister;

    @Override
    @Transactional
    public LoginSettings getLoginSettings() {
        // Runs first, so a default record is written whenever nothing is found under -2L.
        saveDefaultIfNotExists();
        return (LoginSettings) nServiceRegister.getService(LoginSettings.class, Loader.class).load(-2L);
    }

    @Override
    @Transactional
    public void verify(String login) throws LoginSettingsException {
        LoginSettings loginSettings = getLoginSettings();
        // This check comes after the settings load, so even a null login triggers creation of the
        // default record.
        if (login == null) {
            throw new LoginSettingsException.NullLoginException();
        }
        // A null limit disables that bound; with minLength 4, for example, the login "bob" (length
        // 3) is rejected here.
        if (loginSettings.getMinLength() != null && login.length() < loginSettings.getMinLength()) {
            throw new MinLenghtFieldException(new TranslatableLabel("exception.business.login.minLength")
                    .setSubstitutor(new SimpleSubstitutor(login)));
        }
        if (loginSettings.getMaxLength() != null && login.length() > loginSettings.getMaxLength()) {
            throw new MaxLenghtFieldException(new TranslatableLabel("exception.business.login.maxLength")
                    .setSubstitutor(new SimpleSubstitutor(login)));
        }

        // Letters and digits are always allowed, and settings can only add characters to them;
        // with extra "._", for example, "j.doe_1" passes while "j-doe" fails at '-'.
        String allowedCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        if (loginSettings.getAllowedCharacters() != null) {
            allowedCharacters = allowedCharacters + loginSettings.getAllowedCharacters();
        }
        // Each character is checked as a one-character substring, and the error label carries the
        // whole allowed set.
        for (int i = 0; i < login.length(); i++) {
            if (!allowedCharacters.contains(login.substring(i, i + 1))) {
                throw new LoginSettingsException.IllegalLoginCharactersException(new TranslatableLabel(
                        "exception.business.loginSettings.containsNotAllowedCharacters")
                        .setSubstitutor(new SimpleSubstitutor(allowedCharacters)));
            }
        }
        // Uppercase letters already pass the character-set check, so this flag is the only thing
        // that rejects them; a null flag counts as false.
        if (loginSettings.isOnlyLowerCharacters() != null && loginSettings.isOnlyLowerCharacters().booleanValue()) {
            for (int i = 0; i < login.length(); i++) {
                if (Character.isUpperCase(login.charAt(i))) {
                    throw new LoginSettingsException.UppercaseLoginCharactersException();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public void saveDefaultIfNotExists() {
        Loader loader = nServiceRegister.getService(LoginSettings.class, Loader.class);
        LoginSettings defLoginSetting = null;
        // A NoSuchObjectException is treated the same as a null result: both lead to a new default
        // record.
        try {
            defLoginSetting = (LoginSettings) loader.load(-2L);
        } catch (NoSuchObjectException e) {
            // no settings stored yet, defaults are created below
        }
        if (defLoginSetting == null) {
            defLoginSetting = new LoginSettings();
            defLoginSetting.setSessionTimeOut(new TimePeriod(Integer.valueOf(30),
                    TimeScaleDimension.MINUTE));
            defLoginSetting.setMinLength(LoginSettings.DEFAULT_MIN_LOGIN_LENGTH);
            defLoginSetting.setMaxLength(LoginSettings.MAX_LOGIN_LENGTH);
            nServiceRegister.getService(LoginSettings.class, Persister.class).persist(defLoginSetting);
        }
    }

    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }


}
