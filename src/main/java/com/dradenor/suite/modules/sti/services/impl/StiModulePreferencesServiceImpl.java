/*
 * Preferences service for the STI module, giving the base preferences service the module's key
 * string and a factory that builds StiModulePreferences for a given language.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.services.impl.ModulePreferencesServiceImpl;
import com.dradenor.suite.modules.sti.domain.configuration.StiModulePreferences;

public class StiModulePreferencesServiceImpl extends ModulePreferencesServiceImpl<StiModulePreferences>{

    public String getModuleName() {
        return "sti-module";
    }
    
    @Override
    public StiModulePreferences createPreferences(Language lang){
        return new StiModulePreferences(lang);
    }
    
}
