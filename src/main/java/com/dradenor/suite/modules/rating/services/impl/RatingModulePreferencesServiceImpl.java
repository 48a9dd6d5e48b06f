/*
 * Specializes the generic module preferences service for RatingModulePreferences, naming the
 * module "rating-module" and creating preferences for a given language.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.services.impl.ModulePreferencesServiceImpl;
import com.dradenor.suite.modules.rating.domain.configuration.RatingModulePreferences;

/**
 * Module preferences service for the rating module.
 */
public class RatingModulePreferencesServiceImpl extends ModulePreferencesServiceImpl<RatingModulePreferences> {


    public String getModuleName() {
        return "rating-module";
    }


    /**
     * Returns a new instance on each call; nothing is loaded or stored here.
     */
    @Override
    public RatingModulePreferences createPreferences(Language language) {
        return new RatingModulePreferences(language);
    }
}
