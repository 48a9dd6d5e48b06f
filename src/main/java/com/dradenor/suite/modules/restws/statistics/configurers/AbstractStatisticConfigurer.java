/*
 * Holds the shared state of a statistic configurer: an entity name and a data source whose count
 * is reported as the item count. Both are supplied through setters before use.
 */
package com.dradenor.suite.modules.restws.statistics.configurers;

import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;

public abstract class AbstractStatisticConfigurer implements IStatisticConfigurer{
	private RestHibernateDataSource restHibernateDataSource;
	private String entityName;
	
	@Override
	public String getEntityName() {
		return entityName;
	}

	@Override
	public long getItemsCount() {
		return restHibernateDataSource.getCounts();
	}

	public void setRestHibernateDataSource(RestHibernateDataSource restHibernateDataSource) {
		this.restHibernateDataSource = restHibernateDataSource;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
}
