/*
 * Preferences service for the qlf module: it supplies the module name key and builds a fresh
 * preferences object for a given language.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.services.impl.ModulePreferencesServiceImpl;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModulePreferences;

public class QLFModulePreferencesServiceImpl extends ModulePreferencesServiceImpl<QLFModulePreferences> {
    public String getModuleName() {
        return "qlf-module";
    }

    @Override
    public QLFModulePreferences createPreferences(Language language) {
        return new QLFModulePreferences(language);
    }
}
