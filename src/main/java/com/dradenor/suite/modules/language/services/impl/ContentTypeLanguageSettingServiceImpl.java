/*
 * Builds, for one account, a language-setting entry for each preferences-configurer bean in the
 * application context, and writes edited entries back. Each entry pairs that module's active
 * languages with the account's preferences for the module. Saving first persists or updates each
 * module's preferences, rebound to the account, and then persists or updates the account's own
 * preferences object. Preferences still owned by a default account are copied before being rebound
 * to an ordinary account. Persisters and updators come from the service register by the
 * preferences' runtime class, so both setters must be called before either public method is used.
 */
package com.dradenor.suite.modules.language.services.impl;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.modules.IPreferencesConfigurer;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ModulePreferences;
import com.dradenor.suite.modules.account.domain.account.DefaultExternalAccount;
import com.dradenor.suite.modules.account.domain.account.DefaultInternalAccount;
import com.dradenor.suite.modules.account.services.impl.ModulePreferencesPersisterImpl;
import com.dradenor.suite.modules.account.services.impl.ModulePreferencesUpdatorImpl;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageSetting;
import com.dradenor.suite.modules.language.services.ContentTypeLanguageSettingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContentTypeLanguageSettingServiceImpl implements ContentTypeLanguageSettingService {
    /**
     * Name of user interface module;
     */
    public static final String USER_INTERFACE_MODULE_NAME = "userInterface-module";

    /**
     * Resolves persister and updator services from an entity class and a service kind; it is set
     * through setNServiceRegister.
     */
    private NServiceRegister nServiceRegister;
    /**
     * Supplies the application context whose configurer beans drive findAccountLanguageSetting;
     * calling that method before setApp ends in a NullPointerException.
     */
    private App app;

    public void setApp(App app) {
        this.app = app;
    }

    public App getApp() {
        return this.app;
    }

    @Override
    public List<ContentTypeLanguageSetting> findAccountLanguageSetting(Account account) {
        List<ContentTypeLanguageSetting> contentTypeAccountPreferencesList = new ArrayList<ContentTypeLanguageSetting>();

        // One entry is built per configurer bean, so no beans gives an empty list. The order
        // follows the values of the map the context returns.
        Collection<IPreferencesConfigurer> modulePreferencesConfigurers = app.getContext().getBeansOfType(IPreferencesConfigurer.class).values();
        for (IPreferencesConfigurer preferenceConfigurer : modulePreferencesConfigurers) {
            ContentTypeLanguageSetting accountSetting = new ContentTypeLanguageSetting();
            // The cast expects each configurer to return ModulePreferences; any other type throws
            // ClassCastException.
            ModulePreferences accountPref = (ModulePreferences) preferenceConfigurer.getModulePreferencesByAccount(account);

            accountSetting.setAvalaibleLanguages(preferenceConfigurer.getActiveLanguages());
            accountSetting.setPreference(accountPref);
            accountSetting.setModuleName(preferenceConfigurer.getModuleName());
            contentTypeAccountPreferencesList.add(accountSetting);
        }

        return contentTypeAccountPreferencesList;
    }

    @Override
    public void saveAccountPreferences(List<ContentTypeLanguageSetting> languageSettingList, Account account) {
        // These checks run only with assertions enabled. Without them, a null account still
        // reaches saveModulePreferences, and the guard below then skips the account's own
        // preferences.
        assert languageSettingList != null;
        assert account != null;

        // Module preferences are saved before the account's own preferences.
        saveModulePreferences(languageSettingList, account);

        if (account != null && account.getPreferences() != null) {
            //Saving the account's own preferences
            if (!account.getPreferences().isNew()) {
                // isNew chooses between updating and persisting. The service is looked up by the
                // runtime class of the preferences object, not by a declared type.
                Updator updator = nServiceRegister.getService(account.getPreferences().getClass(), Updator.class);
                updator.update(account.getPreferences());
            } else {
                Persister persister = nServiceRegister.getService(account.getPreferences().getClass(), Persister.class);
                persister.persist(account.getPreferences());
            }
        }
    }

    /**
     * Function which verify if the given Account is either Default Internal Account or Default External Account.
     *
     * @param account <code>Account</code>.
     * @return true if the given account is either Default Internal Account or Default External Account;
     *         false in other cases.
     */
    private boolean isDefaultAccount(Account account) {
        assert account != null;
        // instanceof also matches subclasses of either default account class, and a null account
        // gives false.
        if ((account instanceof DefaultInternalAccount) ||
                (account instanceof DefaultExternalAccount)) {
            return true;
        }
        return false;
    }

    /**
     * Function to save modules's preferences on the Account.
     *
     * @param languageSettingList <code>List<ContentTypeLanguageSetting></code> with module's preferences.
     * @param account             <code>Account</code> on which the preferences will be applied.
     */
    private void saveModulePreferences(List<ContentTypeLanguageSetting> languageSettingList, Account account) {
        assert languageSettingList != null;

        for (ContentTypeLanguageSetting setting : languageSettingList) {
            // The runtime class of the stored preference is the key for looking up the persister
            // or updator below.
            Class prefClass = setting.getPreference().getClass();
            if (prefClass != null) {
                ModulePreferences pref = (ModulePreferences) setting.getPreference();

                // Example: preferences owned by a DefaultInternalAccount and saved for an ordinary
                // account are copied, so the default account's object is not reassigned. If both
                // accounts are default accounts, or the owner is ordinary, the same object is
                // rebound.
                if (isDefaultAccount(pref.getAccount()) && !isDefaultAccount(account)) {
                    pref = pref.copy();
                }

                pref.setAccount(account);

                if (pref.isNew()) {
                    // The cast reaches the persist overload that takes a module name; any other
                    // registered persister type throws ClassCastException.
                    ModulePreferencesPersisterImpl persister = (ModulePreferencesPersisterImpl) nServiceRegister.getService(prefClass, Persister.class);
                    persister.persist(setting.getModuleName(), pref);
                } else {
                    ModulePreferencesUpdatorImpl updator = (ModulePreferencesUpdatorImpl) nServiceRegister.getService(prefClass, Updator.class);
                    updator.update(setting.getModuleName(), pref);
                }
            }
        }
    }

    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }
}
