/*
 * Module-specific preferences service that reports the fixed module name "mct-module" and builds
 * new MctModulePreferences for a given language when the inherited service needs them.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.services.impl.ModulePreferencesServiceImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctModulePreferences;

public class MctModulePreferencesServiceImpl extends ModulePreferencesServiceImpl<MctModulePreferences> {

    public String getModuleName() {
        return "mct-module";
    }

    @Override
    public MctModulePreferences createPreferences(Language language) {
        return new MctModulePreferences(language);
    }
}
