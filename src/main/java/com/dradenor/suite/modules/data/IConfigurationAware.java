package com.dradenor.suite.modules.data;

/**
 * Interface for the classes expecting {@link EntityConfiguration} instance.
 */
public interface IConfigurationAware {
	
	/**
	 * Sets configuration.
	 */
	void setConfig(EntityConfiguration config);
	
}
