/*
 * Plain configuration bean describing one entity's filtering setup: its name, an optional parent
 * entity, filter wrappers by key, extra ordering columns and extra data-source relations.
 * FilterSettingsAggregator reads these beans at init and merges them per entity. The maps and list
 * are stored and returned by reference, so the aggregator may add entries from other beans into
 * the maps held here. Only entityName is marked as required; any other field may stay null, and
 * the aggregator skips a null orderBy or additionalRelations.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class FilteringSettings {
    
    private String entityName;
    
    private String parentEntityName;
    
    private Map<String, PropertyHibernateDataSourceFilterWrapper> filters;
    
    private Map<String, IPropertyHibernateDataSourceColumn> orderBy;
    
    private List<HibernateMultiEntityDataSourceRelation> additionalRelations;
    
    public Map<String, PropertyHibernateDataSourceFilterWrapper> getFilters() {
        return filters;
    }
    
    public void setFilters(Map<String, PropertyHibernateDataSourceFilterWrapper> filters) {
        this.filters = filters;
    }
    
    public Map<String, IPropertyHibernateDataSourceColumn> getOrderBy() {
        return orderBy;
    }
    
    public void setOrderBy(Map<String, IPropertyHibernateDataSourceColumn> orderBy) {
        this.orderBy = orderBy;
    }
    
    public List<HibernateMultiEntityDataSourceRelation> getAdditionalRelations() {
        return additionalRelations;
    }
    
    public void setAdditionalRelations(List<HibernateMultiEntityDataSourceRelation> additionalRelations) {
        this.additionalRelations = additionalRelations;
    }
    
    @Required
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
    
    /**
     * Optional; when null the aggregator files additionalRelations under entityName instead.
     */
    public void setParentEntityName(String parentEntityName) {
        this.parentEntityName = parentEntityName;
    }
    
    public String getParentEntityName() {
        return parentEntityName;
    }
    
    public String getEntityName() {
        return entityName;
    }
}
