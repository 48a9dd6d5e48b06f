package com.dradenor.suite.modules.data;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Configuration of the module for the data transferring.
 */
public class ModuleConfiguration {

	/**
	 * List of the entity configurations, ordered by their dependencies in ascending 
	 * order, from the lowest parent down to the most dependent entities.
	 */
	private List<EntityConfiguration> entityConfigurationsAsc = Lists.newArrayList();

	/** 
	 * Name of the module.
	 */
	private String moduleName;
	
	/**
	 * Returns the stored list itself, so callers see and can change the configured order.
	 */
	public List<EntityConfiguration> getEntityConfigurationsAsc() {
		return entityConfigurationsAsc;
	}

	public void setEntityConfigurationsAsc(List<EntityConfiguration> entityConfigurationsAsc) {
		this.entityConfigurationsAsc = entityConfigurationsAsc;
	}

	public String getModuleName() {
		return moduleName;
	}

	/**
	 * Spring must inject the module name when the bean is created.
	 */
	@Required
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

}
