/*
 * Loads system translations from the properties file named by a translation configurer and passes
 * the map to the persistence and cache service. In release mode the map goes to both the database
 * and the cache; otherwise it goes only to the cache. Both collaborators are set through setters
 * and must be set before processConfigurer runs. A runtime failure while loading or storing is
 * rethrown by processException as an infrastructure exception that names the module.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.modules.IModuleDefinition;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.IConfigurerProcessor;
import com.dradenor.suite.kernel.translation.modules.ITranslationConfigurer;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Map;

public class SystemTranslationConfigurerProcessor
		implements IConfigurerProcessor<ITranslationConfigurer> {
	
	/**
	 * Receives the loaded map, and the app's release mode decides which of its two update methods
	 * is called.
	 */
	private ITranslationsPersistenceAndCacheService	translationsPersistenceAndCacheService;
	
	private App										app;
	
	
	public void setTranslationsPersistenceAndCacheService(
			ITranslationsPersistenceAndCacheService translationsPersistenceAndCacheService) {
		this.translationsPersistenceAndCacheService = translationsPersistenceAndCacheService;
	}
	
	
	public void setApp(App app) {
		this.app = app;
	}
	
	
	@Override
	public void processConfigurer(ITranslationConfigurer translationConfigurer) {
		
		// Process configuration of system translations.
		if (StringUtil.notNullOrBlank(translationConfigurer.getTranslationFilePath())) {
			try {
				Map<String, String> systemTranslations = getTranslationsMapByPath(translationConfigurer.getTranslationFilePath());
				
				// Update DB and cache system translations.
				if (app.isReleaseMode()) {
					translationsPersistenceAndCacheService.updateSystemTranslationsInDBAndCache(systemTranslations);
				} // Update only cache when not in release mode.
				else {
					translationsPersistenceAndCacheService.updateSystemTranslationsInCache(systemTranslations);
				}
			} catch (RuntimeException rtex) {
				processException(translationConfigurer, rtex);
			}
		}
	}
	
	
	public Map<String, String> getTranslationsMapByPath(String translationFilePath) {
		// Get translations from the .properties file based on the defined path.
		PropertiesSystemLanguageTranslator propertiesSystemLanguageTranslator = new PropertiesSystemLanguageTranslator(
			translationFilePath);
		return propertiesSystemLanguageTranslator.getSystemTranslations();
	}
	
	
	public void processException(ITranslationConfigurer translationConfigurer,
			RuntimeException rtex) {
		// This fallback is used when the configurer is not also a module definition, so the
		// message still carries a name.
		String entityName = "unrecognized module";
		if (translationConfigurer instanceof IModuleDefinition) {
			entityName = ((IModuleDefinition) translationConfigurer).getName();
		}
		throw new InfrastructureException(new TranslatableLabel(
				"Incorrect configuration of translations in '" //
						+ entityName //
						+ "' module with translation path " //
						+ translationConfigurer.getTranslationFilePath()),
				rtex);
	}
	
}
