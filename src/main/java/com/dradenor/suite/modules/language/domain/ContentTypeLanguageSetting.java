/*
 * Unpersisted holder that pairs one module's name and preferences with the list of languages
 * offered for it. The settings service reads and writes an account's language settings as lists of
 * these.
 */
package com.dradenor.suite.modules.language.domain;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.domain.IModulePreferences;

import java.util.List;

public class ContentTypeLanguageSetting {

    private IModulePreferences preference;

    private String moduleName;

    /**
     * The getter returns this list as stored, so callers share it with the holder.
     */
    private List<Language> avalaibleLanguages;

    public IModulePreferences getPreference() {
        return preference;
    }

    public void setPreference(IModulePreferences preference) {
        this.preference = preference;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public List<Language> getAvalaibleLanguages() {
        return avalaibleLanguages;
    }

    public void setAvalaibleLanguages(List<Language> avalaibleLanguages) {
        this.avalaibleLanguages = avalaibleLanguages;
    }
}
