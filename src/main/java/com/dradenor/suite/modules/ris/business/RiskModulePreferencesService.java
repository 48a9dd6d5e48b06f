/*
 * Plugs into the generic module preferences service by giving it a fixed module name key and a
 * factory that builds RiskModulePreferences for a given default language.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.services.impl.ModulePreferencesServiceImpl;
import com.dradenor.suite.modules.ris.domain.configuration.RiskModulePreferences;

/**
 * RIS module specific user preferences service.
 */

public class RiskModulePreferencesService extends ModulePreferencesServiceImpl<RiskModulePreferences> {

	public String getModuleName() {
		return "ris-module";
	}

	@Override
	public RiskModulePreferences createPreferences(Language defaultLanguage) {
		return new RiskModulePreferences(defaultLanguage);
	}

}
