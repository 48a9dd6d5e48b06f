/*
 * Answers configuration lookups from a properties base, refusing any key that
 * AppUIConfigDefinitionStorage defines as a UI-configured property. Typed getters all go through
 * getString, so they inherit that refusal and then parse the text. A shared instance is reached
 * through getInstance, and fixSelfReference can replace it. Both collaborators must be set before
 * lookups, either by the Properties constructor or by the setters.
 */
package com.dradenor.suite.common.config;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * {@link ApplicationConfiguration} properties resolver for reading the
 * application key-value pairs from the underlying properties base.
 */
@Configurable( "applicationConfigurationProperties" )
public class ApplicationConfigurationProperties implements ApplicationConfiguration {

    protected final Logger logger = Log.getLogger(this.getClass());
    
	private AppUIConfigDefinitionStorage appUIConfigDefinitionStorage;
    
	private ApplicationConfigurationPropertiesInternalImpl propertiesBase;

	/**
	 * The shared instance handed out by getInstance.
	 */
	private static volatile ApplicationConfigurationProperties instance;

	/**
	 * Leaves both collaborators null, so any lookup throws NullPointerException until the setters
	 * have run.
	 */
	public ApplicationConfigurationProperties() {
	}

	/**
	 * Reads the given properties only, with no UI-configured property definitions.
	 */
	public ApplicationConfigurationProperties(Properties properties) {
		// This storage never scans a context, so its map stays empty and no key is refused as
		// UI-configured.
		this.appUIConfigDefinitionStorage = new AppUIConfigDefinitionStorage();
		this.propertiesBase = new ApplicationConfigurationPropertiesInternalImpl(properties);
	}

	/**
	 * Returns the shared instance; unless one was fixed, it is created on first use and configured
	 * by Spring as a {@code @Configurable} bean.
	 */
	public static ApplicationConfigurationProperties getInstance() {
		// Lazily creates an instance whose collaborators stay null until they are injected.
		if (instance == null) {
			instance = new ApplicationConfigurationProperties();
		}
		return instance;
	}

	/**
	 * Makes the given bean the shared instance, e.g. when tests switch application contexts.
	 */
	public static void fixSelfReference(ApplicationConfigurationProperties self) {
		instance = self;
	}
	
	@Override
	public Set<String> getAllKeys() {
		return Collections.unmodifiableSet(propertiesBase.getProperties().stringPropertyNames());
	}

	@Override
	public String getString(String key) throws ConfigKeyNotExist {
		// Only checked when the JVM runs with assertions enabled; otherwise a null key reaches the
		// definition storage's own null check.
		assert(key != null);
		AppUIConfigPropertyDefinition def = appUIConfigDefinitionStorage.getOptionalDefinitionByPropertyName(key);
		// UI-configured keys are refused even when the properties base also holds a value for
		// them.
		if(def != null){
			throw new InfrastructureException("Wrong usage: it's forbidden to get values of UI-configured properties via ApplicationConfigurationProperties, use @AppConfigValue");
		}
		return propertiesBase.getString(key);
	}

	@Override
	public String getString(String key, String defaultValue) {
		// Only keys absent from the properties base fall back to the default; a present
		// UI-configured key still throws from getString.
		if (getAllKeys().contains(key)) {
			return getString(key);
		} else {
			return defaultValue;
		}	
	}
	
	@Override
	public Integer getInteger(String key) throws ConfigKeyNotExist {
		String str = getString(key);
		// A value that is not a valid integer throws NumberFormatException; for example, "10"
		// gives 10, but "10.5" throws.
		return Integer.parseInt(str);
	}

	@Override
	public Double getDouble(String key) throws ConfigKeyNotExist {
		String str = getString(key);
		return Double.parseDouble(str);
	}

	@Override
	public Boolean getBoolean(String key) throws ConfigKeyNotExist {
		String str = getString(key);
		// Only "1" or "true" in any letter case gives true; "yes", "0" or null gives false.
		return ("1".equals(str) || "true".equalsIgnoreCase(str));
	}

	@Override
	public Map<String,String> getProperties(){
		Map<String,String> rez = new HashMap<String,String>();
		// Reads the base directly, so this map also includes UI-configured keys that getString
		// would refuse.
		Properties properties = this.propertiesBase.getProperties();
		Set<String> keys = getAllKeys();
		for(String key : keys){
			rez.put(key,properties.getProperty(key));
		}
		return rez;
	}
	
	public void setAppUIConfigDefinitionStorage(
			AppUIConfigDefinitionStorage appUIConfigDefinitionStorage) {
		this.appUIConfigDefinitionStorage = appUIConfigDefinitionStorage;
	}
	
	public void setPropertiesBase(ApplicationConfigurationPropertiesInternalImpl propertiesBase) {
		this.propertiesBase = propertiesBase;
	}
	
}
