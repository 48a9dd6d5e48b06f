/*
 * Fills a RestHibernateMultiEntityDataSource from Spring beans: entity relations and column
 * settings whose resource entity matches the requested one, ignoring case. The container injects
 * the context through setApplicationContext, and this must happen before any collect method runs,
 * since both read beans from it. collectDatasourceData collects entities first, then columns. Each
 * step replaces what the datasource held with a freshly built list or container. Column settings
 * from several beans are merged per DTO field, so one field can map to columns in several
 * entities.
 */
package com.dradenor.suite.modules.restws.opentask.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateMultiEntityDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.datasource.ColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Utility class that collects entity relations and column settings beans
 * from the application context into a RestHibernate datasource.
 */
public class DatasourceAggregator implements ApplicationContextAware {
    private ApplicationContext applicationContext;

    public DatasourceAggregator() {

    }

    /**
     * Replaces the datasource's entity list with every relation bean whose resourceEntity equals
     * the argument, ignoring case. When nothing matches, the list is set to an empty list rather
     * than null.
     */
    public void collectEntities(String resourceEntity, RestHibernateMultiEntityDataSource dataSource) {
        List<HibernateMultiEntityDataSourceRelation> entityNames = new ArrayList<HibernateMultiEntityDataSourceRelation>();
        Collection<RestAutoHibernateMultiEntityDataSourceRelation> relations = this.applicationContext.getBeansOfType(RestAutoHibernateMultiEntityDataSourceRelation.class).values();
        for (RestAutoHibernateMultiEntityDataSourceRelation relation : relations) {
            if (relation.getResourceEntity().equalsIgnoreCase(resourceEntity)) {
                entityNames.add(relation);
            }
        }
        dataSource.setEntityNames(entityNames);

    }

    public void collectColumns(String resourceEntity, RestHibernateMultiEntityDataSource dataSource) {
        ColumnsContainer columnsContainer = new ColumnsContainer();
        List<RestPropertyHibernateDataSourceColumn> fieldColumns = new ArrayList<RestPropertyHibernateDataSourceColumn>();
        // The list is attached before it is filled, so the container holds the columns that the
        // last loop adds.
        columnsContainer.setFieldColumn(fieldColumns);

        // A LinkedHashMap keeps DTO fields in first-seen order, and that order becomes the order
        // of fieldColumns.
        Map<String, Map<String, IHibernateDataSourceColumn>> columnIdentifiers = new LinkedHashMap<String, Map<String, IHibernateDataSourceColumn>>();
        Collection<ColumnsContainerSettings> collection = this.applicationContext.getBeansOfType(ColumnsContainerSettings.class).values();
        for (ColumnsContainerSettings columnsSettings : collection) {
            if (columnsSettings.getResourceEntity().equalsIgnoreCase(resourceEntity)) {
                // Example: bean A maps field name to {Task: c1} and bean B maps name to {Account:
                // c2}. The merged entry is name to {Task: c1, Account: c2}.
                for (String dtoFieldName : columnsSettings.getColumnIdentifiers().keySet()) {
                    Map<String, IHibernateDataSourceColumn> dataSourceColumnIdentifiers = columnIdentifiers.get(dtoFieldName);
                    if (dataSourceColumnIdentifiers == null) {
                        dataSourceColumnIdentifiers = new HashMap<String, IHibernateDataSourceColumn>();
                        columnIdentifiers.put(dtoFieldName, dataSourceColumnIdentifiers);
                    }
                    Map<String, IHibernateDataSourceColumn> entityDatasourceMap = columnsSettings.getColumnIdentifiers().get(dtoFieldName);
                    // Only the first entity of each inner map is taken, and an empty inner map
                    // throws NoSuchElementException. A later bean that names the same entity for
                    // the same field overwrites the earlier column.
                    String entityName = entityDatasourceMap.keySet().iterator().next();
                    dataSourceColumnIdentifiers.put(entityName, entityDatasourceMap.get(entityName));
                }
            }
        }
        for (String dtoFieldName : columnIdentifiers.keySet()) {
            RestPropertyHibernateDataSourceColumn column = new RestPropertyHibernateDataSourceColumn();
            column.setDtoFieldName(dtoFieldName);
            // Wraps the merged entity-to-column map for this field in a single multi-entity
            // column.
            DefaultHibernateMultiEntityDataSourceColumn defaultHibernateMultiEntityDataSourceColumn = new DefaultHibernateMultiEntityDataSourceColumn(columnIdentifiers.get(dtoFieldName));
            column.setPropertyHibernateDataSourceColumn(defaultHibernateMultiEntityDataSourceColumn);
            fieldColumns.add(column);
        }
        dataSource.setColumnsContainer(columnsContainer);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void collectDatasourceData(String resourceEntity, RestHibernateMultiEntityDataSource dataSource) {
        collectEntities(resourceEntity, dataSource);
        collectColumns(resourceEntity, dataSource);
    }
}
