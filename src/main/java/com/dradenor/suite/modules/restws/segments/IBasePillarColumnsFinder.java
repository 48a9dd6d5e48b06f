package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.List;

/**
 * Interface for column lists generation to be used in data source used for base pillar processing
 * 
 *
 */
public interface IBasePillarColumnsFinder
{
	/**
	 * Base columns for given base pillar in given module's context.
	 */
	public List<RestPropertyHibernateDataSourceColumn> getBasePillarColumnsForModuleAndEntity(
		final ModuleConstants module, final BasePillar basePillar);
}
