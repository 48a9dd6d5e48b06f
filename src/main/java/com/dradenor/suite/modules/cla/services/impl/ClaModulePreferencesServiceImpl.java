/*
 * Plugs this module into the generic module preferences service by giving it the two
 * module-specific parts it needs: the fixed module name and a factory for fresh preferences
 * objects.
 */
package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.services.impl.ModulePreferencesServiceImpl;
import com.dradenor.suite.modules.cla.definition.ClaModule;
import com.dradenor.suite.modules.cla.domain.ClaModulePreferences;

/**
 * Preferences service for this module; the module name keys its stored preferences and new ones
 * are created for a given language.
 */
public class ClaModulePreferencesServiceImpl extends ModulePreferencesServiceImpl<ClaModulePreferences> {

    @Override
    public String getModuleName() {
        return ClaModule.NAME;
    }

    /**
     * Each call builds a new object for the given language; nothing is cached here.
     */
    @Override
    public ClaModulePreferences createPreferences(final Language lang) {
        return new ClaModulePreferences(lang);
    }
}
