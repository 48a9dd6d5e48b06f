/*
 * Sub tab for editing an account's language preferences. It shows one dropdown for the
 * user-interface language, bound to the account's preferences, and one dropdown per content-type
 * language setting loaded from ContentTypeLanguageSettingService. initControlContainer loads the
 * settings first and then splits their dropdowns across a left and a right chapter. The dropdowns
 * write their selection straight into the loaded objects, so onSave only has to pass the held list
 * back to the service for the same account. The account comes from the displayed object: a
 * Person's account, or the Account itself, and otherwise the current user. When the owning form
 * panel is a PersonSettingsFormPanel, the save runs through authenticationRunner without
 * permission checking.
 */
package com.dradenor.suite.modules.language.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.CLanguageDropDown;
import com.dradenor.suite.frontend.controls.dropdown.CLanguageDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageSetting;
import com.dradenor.suite.modules.language.services.ContentTypeLanguageSettingService;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel.PersonSettingsFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Preferences Sub Tab.
 *
 * @param <DO> Domain object.
 */
public class ContentTypeAccountLanguageSettingSubTab<DO extends DomainObject>
        extends AbstractDomainObjectSubTab<DO> {

    /**
     * Set through the setter rather than autowired; it must be set before initControlContainer
     * runs, because initPreferences calls it.
     */
    private ContentTypeLanguageSettingService contentTypeLanguageSettingService;
    /**
     * Holds the same setting instances the dropdowns are bound to, so user edits land here and are
     * what executeSave persists.
     */
    private List<ContentTypeLanguageSetting> languageSettingList;
    @Autowired
    private AuthenticationRunner authenticationRunner;
    /**
     * Prefix for dropdown label keys; a module named "news" gets the key "language.setting.news".
     */
    public static final String PREFIX_MODULE_NAME = "language.setting.";


    @Override
    protected void initControlContainer() {
        // Must run before the layout, because the split below reads the list it loads.
        initPreferences();

        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CMAutoControlsContainer<CMControl> generalChapter = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(generalChapter);

        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalChapter.addControl(leftGeneralInfoChapter);
        leftGeneralInfoChapter.addControl(getUILangContainer());
        // A null list is treated as empty, leaving only the user-interface dropdown.
        List<ContentTypeLanguageSetting> prefs = new ArrayList<>();
        if (getLanguageSettingList() != null) {
            prefs = getLanguageSettingList();
        }
        final ContentTypeLanguageSetting[] array = prefs.toArray(new ContentTypeLanguageSetting[prefs.size()]);
        // Left-chapter count: 0 or 1 settings stay as they are, otherwise (n - 1) / 2; for example
        // 5 gives 2 left and 3 right, 4 gives 1 left and 3 right, and 2 gives 0 left and 2 right.
        int chapterSize = array.length;
        if (array.length > 1) {
            chapterSize = (array.length - 1) / 2;
        }
        // Declared outside the loop so the right chapter starts at the first setting the left
        // chapter did not take.
        int i = 0;
        for (i = 0; i < chapterSize; i++) {
            leftGeneralInfoChapter.addControl(createLanguageContainer(array[i]));
        }
        generalChapter.addControl(new CSeparatorImpl());
        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalChapter.addControl(rightGeneralInfoChapter);
        for (int j = i; j < array.length; j++) {
            rightGeneralInfoChapter.addControl(createLanguageContainer(array[j]));
        }
        // The tab opens in view mode; the dropdowns become editable only when the box is switched
        // to editing.
        setBoxMode(BoxMode.VIEW);

    }


    protected void initPreferences() {
        final List<ContentTypeLanguageSetting> settingList = contentTypeLanguageSettingService.findAccountLanguageSetting(getAccount());
        setLanguageSettingList(settingList);
    }

    @Override
    public void onSave() {
        // Saves only when this sub tab is the box being edited, so saves triggered from other
        // boxes leave these settings alone.
        if (getFormPanel().getEditingBox() == this) {
            // The check also matches subclasses of PersonSettingsFormPanel.
            if (PersonSettingsFormPanel.class.isAssignableFrom(getFormPanel().getClass())) {
                authenticationRunner.runWithoutPermissionChecking(new ICommand() {
                    @Override
                    @Transactional
                    public void execute() {
                        executeSave();
                    }
                });
            } else {
                executeSave();
            }

        }
    }

    /**
     * Passes the whole held list, including dropdown edits, to the service for the account
     * resolved at save time.
     */
    final void executeSave() {
        final List<ContentTypeLanguageSetting> savingSetting = getLanguageSettingList();
        contentTypeLanguageSettingService.saveAccountPreferences(savingSetting, getAccount());
    }

    /**
     * A displayed Person takes precedence through its account, then a displayed Account; any other
     * object falls back to the logged-in user.
     */
    protected Account getAccount() {
        Account currentAccount = CurrentUser.get();
        if (getObject() instanceof Person) {
            currentAccount = ((Person) getObject()).getAccount();
        } else if (getObject() instanceof Account) {
            currentAccount = (Account) getObject();
        }
        return currentAccount;

    }

    protected CDropDown createLanguageContainer(final ContentTypeLanguageSetting preferences) {
        final CLanguageDropDown languageDropDown = new CLanguageDropDownImpl();
        // The PropertyModel reads and writes the preference's "language" property, so a selection
        // changes the setting object directly.
        languageDropDown.setModel(new PropertyModel(preferences.getPreference(), "language"));
        languageDropDown.setLabelKey(PREFIX_MODULE_NAME + preferences.getModuleName());
        languageDropDown.setAvailableValues(preferences.getAvalaibleLanguages());
        // An empty choice is not offered, so each setting always keeps some language.
        languageDropDown.setAllowedNullSelection(false);
        return languageDropDown;
    }

    protected CDropDown getUILangContainer() {
        // Offers the languages active for UIMultilanguageString, without the system language.
        final List<Language> langList = getActiveUILanguage(UIMultilanguageString.class);

        final CLanguageDropDown languageDropDown = new CLanguageDropDownImpl();
        languageDropDown.setLabelKey(PREFIX_MODULE_NAME + "userInterface-module");
        // Bound to the resolved account's preferences, so for a displayed Person this edits that
        // person's account, not the current user's.
        languageDropDown.setModel(new PropertyModel(getAccount().getPreferences(), "language"));
        languageDropDown.setAvailableValues(langList);
        languageDropDown.setRequired(true);
        languageDropDown.setAllowedNullSelection(false);
        return languageDropDown;
    }

    public void setContentTypeLanguageSettingService(final ContentTypeLanguageSettingService contentTypeLanguageSettingService) {
        this.contentTypeLanguageSettingService = contentTypeLanguageSettingService;
    }

    public ContentTypeLanguageSettingService getContentTypeLanguageSettingService() {
        return contentTypeLanguageSettingService;
    }


    public List<ContentTypeLanguageSetting> getLanguageSettingList() {
        return languageSettingList;
    }

    public void setLanguageSettingList(final List<ContentTypeLanguageSetting> languageSettingList) {
        this.languageSettingList = languageSettingList;
    }

    /**
     * Get multilanguage list of active languages for default language selection.
     *
     * @param multilanguageStringClass - class of processing multilanguage property.
     * @return list of active languages for default language selection.
     */
    protected List<Language> getActiveUILanguage(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        assert multilanguageStringClass != null;

        // Removing the system language from the active list keeps it out of the user-interface
        // choices.
        List<Language> langList = MultilanguageUtil.getInstance().getActiveLanguages(multilanguageStringClass);
        langList = MultilanguageUtil.getInstance().removeSystemLanguage(langList);
        return langList;
    }
}
