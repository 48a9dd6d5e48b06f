package com.dradenor.suite.modules.data;

import java.util.Collection;

/**
 * Provider of the module configuration.
 */
public interface IModuleConfigurationProvider {

	/**
	 * Gets module configurations available in the system.
	 * 
	 * @return Module configurations.
	 */
	Collection<ModuleConfiguration> getModuleConfigurations();

}
