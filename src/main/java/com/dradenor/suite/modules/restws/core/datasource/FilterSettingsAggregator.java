/*
 * Collects every FilteringSettings and FilteringSettingsConfiguration bean from the Spring context
 * into lookup maps keyed by entity name. These hold the allowed filters, the extra ordering
 * columns and the child relations for multi-entity data sources. init must run after
 * setApplicationContext and before any lookup, because all queries read the maps it fills.
 * Settings beans for the same entity are merged into one map, with keys from later beans
 * overwriting earlier ones in the order the context returns them. Configuration beans are kept
 * apart and re-merged into a fresh FilteringSettings on each getFilteringSettingsByEntityName
 * call.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.resources.AbstractBaseResource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class FilterSettingsAggregator implements ApplicationContextAware, IHibernateMultiEntityDataSourceRelationAggregator {
    
    public static final String SUPPLIER_ENTITY = "supplier";
    public static final String CATEGORY_ENTITY = "materialGroup";
    public static final String ORGANIZATION_ENTITY = "organization";
    public static final String REGION_ENTITY = "region";
    public static final String COUNTRY_ENTITY = "country";
    public static final String STATE_ENTITY = "state";
    public static final String PERSON_ENTITY = "person";
    public static final String LOCATION_ENTITY = "location";
    public static final String HARDFACT_TYPE_ENTITY = "hfHardFactType";
    public static final String USERGROUP_ENTITY = "usergroup";
    
    private ApplicationContext applicationContext;
    
    /**
     * Entity name to the map of filter key to filter wrapper. The first bean's own filters map is
     * stored and later beans' filters are added into it.
     */
    private Map<String, Map<String, PropertyHibernateDataSourceFilterWrapper>> validFiltersForEntityMap = new HashMap<String, Map<String, PropertyHibernateDataSourceFilterWrapper>>();
    
    /**
     * Entity name to every configuration that declared it; ArrayListMultimap keeps duplicates and
     * registration order.
     */
    private Multimap<String, FilteringSettingsConfiguration> filteringSettingsConfigurationMultiMap = ArrayListMultimap.create();
    
    private Map<String, Map<String, IPropertyHibernateDataSourceColumn>> orderingSettingsMap = new HashMap<String, Map<String, IPropertyHibernateDataSourceColumn>>();
    
    /**
     * Keyed by parent entity name, or by the entity name itself when no parent is set.
     */
    private Map<String, List<HibernateMultiEntityDataSourceRelation>> mapRelations = new HashMap<String, List<HibernateMultiEntityDataSourceRelation>>();
    
    /**
     * Reads the context field, so it fails if setApplicationContext has not been called; running
     * it twice would add relations and configurations a second time.
     */
    public void init() {
        for (FilteringSettings filteringSetting : applicationContext.getBeansOfType(FilteringSettings.class).values()) {
            if (validFiltersForEntityMap.keySet().contains(filteringSetting.getEntityName())) {
                // putAll mutates the map object stored from the first settings bean for this
                // entity, which is that bean's own filters map.
                validFiltersForEntityMap.get(filteringSetting.getEntityName()).putAll(filteringSetting.getFilters());
            } else {
                validFiltersForEntityMap.put(filteringSetting.getEntityName(), filteringSetting.getFilters());
            }
            
            // Settings without an orderBy map are skipped here, so orderingSettingsMap has keys
            // only for entities that declared ordering columns.
            if (filteringSetting.getOrderBy() != null) {
                if (orderingSettingsMap.keySet().contains(filteringSetting.getEntityName())) {
                    orderingSettingsMap.get(filteringSetting.getEntityName()).putAll(filteringSetting.getOrderBy());
                } else {
                    orderingSettingsMap.put(filteringSetting.getEntityName(), filteringSetting.getOrderBy());
                }
            }
            
            // Lets one settings bean attach its relations to another entity's data source, e.g.
            // parentEntityName "supplier" with entityName "person" stores the relations under
            // "supplier".
            String parentEntityName = filteringSetting.getParentEntityName() == null ? filteringSetting.getEntityName() : filteringSetting.getParentEntityName();
            if (filteringSetting.getAdditionalRelations() != null) {
                if (mapRelations.keySet().contains(parentEntityName)) {
                    mapRelations.get(parentEntityName).addAll(filteringSetting.getAdditionalRelations());
                } else {
                    mapRelations.put(parentEntityName, filteringSetting.getAdditionalRelations());
                }
            }
        }
        
        for (FilteringSettingsConfiguration filteringConfiguration : applicationContext.getBeansOfType(FilteringSettingsConfiguration.class).values()) {
            FilteringSettings filteringSettings = filteringConfiguration.getFilteringSettings();
            // Configurations returning null settings are ignored and can never be found by entity
            // name.
            if (filteringSettings != null) {
                filteringSettingsConfigurationMultiMap.put(filteringSettings.getEntityName(), filteringConfiguration);
            }
        }
    }
    
    /**
     * Builds a new object on every call and asks each configuration for its settings again. Only
     * filters and entityName are set. An entity with no configurations yields an empty filters
     * map, not null.
     */
    private FilteringSettings getFilteringSettings(String entityName) {
        Map<String, PropertyHibernateDataSourceFilterWrapper> filters = new HashMap<String, PropertyHibernateDataSourceFilterWrapper>();
        for (FilteringSettingsConfiguration filteringConfiguration : filteringSettingsConfigurationMultiMap.get(entityName)) {
            filters.putAll(filteringConfiguration.getFilteringSettings().getFilters());
        }
        
        FilteringSettings filteringSettings = new FilteringSettings();
        filteringSettings.setFilters(filters);
        filteringSettings.setEntityName(entityName);
        
        return filteringSettings;
    }
    
    /**
     * False both for an unknown entity and for an unknown key.
     */
    public boolean hasEntityParameter(String entityName, String filterKey) {
        if (validFiltersForEntityMap.get(entityName) != null && validFiltersForEntityMap.get(entityName).keySet().contains(filterKey)) {
            return true;
        }
        return false;
    }
    
    public boolean hasEntityAdditionalOrdering(String entityName, String orderingColumnName) {
        if (orderingSettingsMap.get(entityName) != null && orderingSettingsMap.get(entityName).keySet().contains(orderingColumnName)) {
            return true;
        }
        return false;
    }
    
    /**
     * Precondition: the entity has ordering columns (check with hasEntityAdditionalOrdering),
     * otherwise the outer get returns null and this throws NullPointerException. An unknown
     * property returns null.
     */
    public IPropertyHibernateDataSourceColumn getAdditionalColumnForOrdering(String entityName, String propertyName) {
        return orderingSettingsMap.get(entityName).get(propertyName);
    }
    
    /**
     * Returns the live internal map, or null for an entity without ordering columns.
     */
    public Map<String, IPropertyHibernateDataSourceColumn> getAdditionalColumnsForOrdering(String entityName) {
        return orderingSettingsMap.get(entityName);
    }
    
    /**
     * Live internal map; null for an entity never registered by a FilteringSettings bean.
     */
    public Map<String, PropertyHibernateDataSourceFilterWrapper> getFiltersForEntity(String entityName) {
        return validFiltersForEntityMap.get(entityName);
    }
    
    public FilteringSettings getFilteringSettingsByEntityName(String entityName) {
        return getFilteringSettings(entityName);
    }
    
    /**
     * Exposes the internal map itself, so changes made by callers affect later lookups.
     */
    public Map<String, Map<String, PropertyHibernateDataSourceFilterWrapper>> getValidFiltersForEntityMap() {
        return validFiltersForEntityMap;
    }
    
    @Override
    public List<HibernateMultiEntityDataSourceRelation> getChildEntityDataSourceRelationsForParentEntity(String parentEntityName) {
        List<HibernateMultiEntityDataSourceRelation> childRelations = mapRelations.get(parentEntityName);
        return childRelations == null ? Collections.<HibernateMultiEntityDataSourceRelation> emptyList() : childRelations;
    }
    
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
    
    public boolean isValidFilteredEntity(String entityName) {
        return validFiltersForEntityMap.containsKey(entityName);
    }
    
    /**
     * Precondition: the entity is registered (see isValidFilteredEntity), otherwise the map lookup
     * throws NullPointerException. A key is accepted if the entity declares it or it is one of the
     * common parameters.
     */
    public boolean isValidFilterForEntity(String entity, String filterKey) {
        if (!validFiltersForEntityMap.get(entity).containsKey(filterKey) && !AbstractBaseResource.COMMON_PARAMETERS.contains(filterKey)) {
            return false;
        }
        return true;
    }
}
