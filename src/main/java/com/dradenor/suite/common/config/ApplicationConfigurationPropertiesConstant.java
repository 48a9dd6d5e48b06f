/*
 * Answers every configuration lookup directly from a single Properties object, without checking
 * UI-configured definitions.
 */
package com.dradenor.suite.common.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Simple implementation of application configuration service based on
 * a given set of properties only.
 */
public class ApplicationConfigurationPropertiesConstant implements ApplicationConfiguration {

	private Properties delegate;

	public ApplicationConfigurationPropertiesConstant(Properties delegate){
		this.delegate = delegate;
	}

	@Override
	public String getString(String key) throws ConfigKeyNotExist {
		// A missing key returns null rather than throwing ConfigKeyNotExist.
		return delegate.getProperty(key);
	}

	@Override
	public Integer getInteger(String key) throws ConfigKeyNotExist {
		// A missing key passes null to parseInt, which throws NumberFormatException.
		return Integer.parseInt(delegate.getProperty(key));
	}

	@Override
	public Double getDouble(String key) throws ConfigKeyNotExist {
		return Double.parseDouble(delegate.getProperty(key));
	}

	@Override
	public Boolean getBoolean(String key) throws ConfigKeyNotExist {
		String str = getString(key);
		// Only "1" or "true" in any letter case gives true; any other value, or a missing key,
		// gives false.
		return ("1".equals(str) || "true".equalsIgnoreCase(str));
	}

	@Override
	public Collection<String> getAllKeys() {
		return delegate.stringPropertyNames();
	}

	@Override
	public String getString(String key, String defaultValue) {
		return delegate.getProperty(key,defaultValue);
	}

	@Override
	public Map<String, String> getProperties() {
		HashMap<String, String> rez = new HashMap<String,String>();
		// Copies the pairs into a new map, so changes to the result leave the delegate untouched.
		for(String key : delegate.stringPropertyNames()){
			rez.put(key, delegate.getProperty(key));
		}
		return rez;
	}
}
