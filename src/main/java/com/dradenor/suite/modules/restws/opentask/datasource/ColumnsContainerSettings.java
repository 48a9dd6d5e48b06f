/*
 * Holds one set of column mappings for a resource entity. DatasourceAggregator finds every such
 * bean in the Spring context and merges those whose resourceEntity matches into a datasource's
 * columns.
 */
package com.dradenor.suite.modules.restws.opentask.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

/**
 * Define the needed columns for RestHibernate datasource
 */
public class ColumnsContainerSettings {
    private String resourceEntity;
    /**
     * Keyed by DTO field name. For each inner entity-to-column map, the aggregator reads only its
     * first entry.
     */
    private Map<String, Map<String, IHibernateDataSourceColumn>> columnIdentifiers;

    public ColumnsContainerSettings() {
    }

    @Required
    public String getResourceEntity() {
        return resourceEntity;
    }

    public void setResourceEntity(String resourceEntity) {
        this.resourceEntity = resourceEntity;
    }

    public Map<String, Map<String, IHibernateDataSourceColumn>> getColumnIdentifiers() {
        return columnIdentifiers;
    }

    public void setColumnIdentifiers(Map<String, Map<String, IHibernateDataSourceColumn>> columnIdentifiers) {
        this.columnIdentifiers = columnIdentifiers;
    }
}
