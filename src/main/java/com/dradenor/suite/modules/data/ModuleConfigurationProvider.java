/*
 * Returns every ModuleConfiguration bean from the Spring context, which Spring injects through
 * setApplicationContext before getModuleConfigurations is used.
 */
package com.dradenor.suite.modules.data;

import java.util.Collection;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Entry point for the module configuration usage.
 */
class ModuleConfigurationProvider implements IModuleConfigurationProvider, ApplicationContextAware {

	private ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.context = applicationContext;
	}

	@Override
	public Collection<ModuleConfiguration> getModuleConfigurations() {
		// Matching is by type, so beans of ModuleConfiguration subclasses are returned as well.
		return context.getBeansOfType(ModuleConfiguration.class).values();
	}

}
