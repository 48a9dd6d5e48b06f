/*
 * Contract for reading configuration values by key as string, integer, double or boolean, for
 * listing the keys, and for copying all pairs into a map.
 */
package com.dradenor.suite.common.config;

import java.util.Collection;
import java.util.Map;

/**
 * Application configuration access contract.
 */
public interface ApplicationConfiguration {

	String getString(String key) throws ConfigKeyNotExist;
	
	Integer getInteger(String key) throws ConfigKeyNotExist;
	
	public Double getDouble(String key) throws ConfigKeyNotExist;

	public Boolean getBoolean(String key) throws ConfigKeyNotExist;
	
	Collection<String> getAllKeys();

	String getString(String key, String defaultValue);
	
	Map<String,String> getProperties();
	
}
