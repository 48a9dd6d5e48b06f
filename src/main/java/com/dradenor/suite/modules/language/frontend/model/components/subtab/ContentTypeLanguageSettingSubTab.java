/*
 * Account-specific variant of the content type language settings sub tab. It loads the account's
 * language settings into the list held by the base class, supplies a required dropdown for the
 * account's interface language, and on save passes that same list back to the settings service
 * together with the account.
 */
package com.dradenor.suite.modules.language.frontend.model.components.subtab;

import com.dradenor.suite.frontend.controls.dropdown.CLanguageDropDown;
import com.dradenor.suite.frontend.controls.dropdown.CLanguageDropDownImpl;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel.AccountPreferencesFormPanel;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageSetting;
import com.dradenor.suite.view.controls.dropdown.CDropDown;

import java.util.List;

import org.apache.wicket.model.PropertyModel;

public class ContentTypeLanguageSettingSubTab extends ContentTypeAccountLanguageSettingSubTab<Account> {

    @Override
    protected void initPreferences() {
        // Settings are loaded for the account being edited; the cast
        // requires the form panel to be an AccountPreferencesFormPanel.
        Account defaultAccount = ((AccountPreferencesFormPanel) getFormPanel()).getAccountDefaultPreferencesService().getDefaultAccount();
        // The fetched list becomes the state that onSave later writes back for this account.
        List<ContentTypeLanguageSetting> settingList = getContentTypeLanguageSettingService().findAccountLanguageSetting(getObject());
        setLanguageSettingList(settingList);
    }

    @Override
    protected CDropDown getUILangContainer() {
        // Only languages active for UIMultilanguageString are offered. The dropdown writes
        // straight into the preferences' language property, and because null selection is
        // disallowed a value must be chosen.
        final List<Language> langList = getActiveUILanguage(UIMultilanguageString.class);
        CLanguageDropDown languageDropDown = new CLanguageDropDownImpl();
        languageDropDown.setLabelKey("language.setting.userInterface-module");
        languageDropDown.setModel(new PropertyModel(getObject().getPreferences(), "language"));
        languageDropDown.setAvailableValues(langList);
        languageDropDown.setRequired(true);
        languageDropDown.setAllowedNullSelection(false);
        return languageDropDown;
    }
    
    @Override
    public void onSave() {
        // Saves the list held since initPreferences. The interface language is not passed here,
        // because the dropdown changes the preferences object directly through its model.
        List<ContentTypeLanguageSetting> savingSetting = getLanguageSettingList();
        getContentTypeLanguageSettingService().saveAccountPreferences(savingSetting, getObject());
    }
}
