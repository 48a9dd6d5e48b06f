/*
 * Builds and runs a prefix search over one entity's key attribute, returning id-to-key-text pairs
 * for autocomplete. setEntity stores the entity and calls afterPropertiesSet, which builds the
 * criteria builder once: a BEGINS_WITH filter on the key column, id and key projections, and a
 * cloned permission interceptor. getEntityMap then writes the query string into that shared
 * filter, activates the configured Hibernate filters, runs the criteria capped at the configured
 * maximum row count, and deactivates the filters afterwards. The filter value and the
 * replaced-filter list live in instance fields shared across calls.
 */
package com.dradenor.suite.modules.ccc.services;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.HibernateFiltersUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DomainObjectKeyAttributesHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.UserKeyAttributesHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectKeyAttributesDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.UserKeyAttributesDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.PermissionsMetadataServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Filter;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service to search entity by query string
 * <p/>
 */
@Configurable
public class AutoCompleteService {

    /**
     * Alias given to the root of the autocomplete criteria.
     */
    public static final String AUTOCOMPLETE_CRITERIA_ALIAS = "AUTOCOMPL";

    @Autowired
    protected HibernateTemplate hibernateTemplate;

    @Autowired
    private HibernateFiltersUtil hibernateFiltersUtil;

    @Autowired
    private NServiceRegister nServiceRegister;

    @Autowired
    protected AutoCompleteServiceProperties autoCompleteServiceProperties;

    @Resource(name = "permissionInterceptor")
    private PermissionInterceptor permissionInterceptor;

    @Resource(name = "permissionsMetadataService")
    private PermissionsMetadataServiceImpl permissionMetadataService;

    /**
     * Built once by afterPropertiesSet and null until an entity is set, so
     * setRestrictionsCriteriaCallback must be called after setEntity.
     */
    protected CriteriaBuilder detachedCriteriaBuilder;
    private List<IHibernateDataSourceColumn> columns;
    private List<IHibernateDataSourceFilter> filters;

    /**
     * The same object sits in the builder's filter list, so the value written here in getEntityMap
     * is what the next query applies.
     */
    protected DomainObjectKeyAttributesHibernateDataSourceFilter queryStringFilter;

    protected IEntity entity;
    /**
     * Names of Hibernate filters enabled for each search; replacedHibernateFilters keeps what
     * activateFilters returned so deactivateFilters can be handed it afterwards.
     */
    private List<String> hibernateFilters;
    private List<Filter> replacedHibernateFilters;

    /**
     * Find all entities matching query string by queryStringColumnName, with projection to | idColumnName | queryStringColumnName
     * <p/>
     *
     * @param queryString
     * @return List of matching entities with | idColumnName | queryStringColumnName projections
     */
    @Transactional
    public Map<Long, String> getEntityMap(String queryString) {

        Map<Long, String> entityMap = null;

        try {

            // Activation happens inside the try so the finally block deactivates the filters even
            // when the query throws.
            replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);

            queryStringFilter.setValue(queryString);

            List<Object[]> searchResult = doFindSearchResults();

            // An empty result still yields an empty map, not null; if an id appeared twice, the
            // later key text would win.
            entityMap = new HashMap<Long, String>();

            if (searchResult.size() > 0) {
                for (Object objArray[] : searchResult) {
                    // Column order follows the projection list built in afterPropertiesSet: index
                    // 0 is the id, index 1 the key attribute text.
                    entityMap.put((Long) objArray[0], (String) objArray[1]);
                }
            }

        } finally {
            hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
        }

        return entityMap;
    }

    public void afterPropertiesSet() {

        // The guard makes setup run once; a later setEntity call changes entity, which
        // getEntityById uses, but leaves the already built criteria as they are.
        if (detachedCriteriaBuilder == null) {

            detachedCriteriaBuilder = new CriteriaBuilder(hibernateTemplate);

            filters = new ArrayList<IHibernateDataSourceFilter>();

            detachedCriteriaBuilder.setAlias(AUTOCOMPLETE_CRITERIA_ALIAS);

            // Column names take the form entityName#attribute; for an entity named Invoice whose
            // first key attribute is number this becomes Invoice#number, otherwise
            // Invoice#keyString.
            String queryStringColumnName = entity.getName() + "#";

            //TODO: investigate of using TableHierarchyUtil
            if (permissionMetadataService.isProtectedObjectTypePresentForClass(entity.getEntityClass())
                    && !permissionMetadataService.findObjectType(entity.getEntityClass(), CurrentUser.get().isExternal()).getKeyAttributes().isEmpty()) {
                // Uses the first key attribute of the protected object type looked up for the
                // current user's internal or external view.
                queryStringColumnName += permissionMetadataService.
                        findObjectType(entity.getEntityClass(), CurrentUser.get().isExternal()).getKeyAttributes().get(0);
            } else {
                queryStringColumnName += "keyString";
            }

            // Account and its subclasses get the user-specific filter and column types, every
            // other entity the domain-object ones; the filter value stays null until getEntityMap
            // sets it.
            queryStringFilter = Account.class.isAssignableFrom(entity.getEntityClass())
                    ? new UserKeyAttributesHibernateDataSourceFilter(queryStringColumnName, Condition.BEGINS_WITH, null)
                    : new DomainObjectKeyAttributesHibernateDataSourceFilter(queryStringColumnName, Condition.BEGINS_WITH, null);

            filters.add(queryStringFilter);

            columns = new ArrayList<IHibernateDataSourceColumn>();

            // The id column has to be added before the key column to match the indexes read in
            // getEntityMap.
            columns.add(new PropertyHibernateDataSourceColumn(entity.getName() + "#" + "id"));

            columns.add(Account.class.isAssignableFrom(entity.getEntityClass())
                    ? new UserKeyAttributesDataSourceColumn(queryStringColumnName)
                    : new DomainObjectKeyAttributesDataSourceColumn(queryStringColumnName));

            // The injected permission interceptor is cloned so the entity name and columns are set
            // on this service's copy rather than on the shared bean.
            PermissionInterceptor pi = permissionInterceptor.clone();
            pi.setEntityName(entity.getName());
            pi.setColumns(columns);

            detachedCriteriaBuilder
                    .setEntityName(entity.getName())
                    .setInterceptors(Arrays.<IHibernateDataSourceInterceptor>asList(pi))
                    .setColumns(columns)
                    .setFilters(filters);

        }
    }

    public void setEntity(IEntity entity) {
        this.entity = entity;
        afterPropertiesSet();
    }

    public void setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback) {

        // Requires setEntity to have run; with assertions disabled a null builder fails with a
        // NullPointerException on the next line instead.
        assert detachedCriteriaBuilder != null;

        detachedCriteriaBuilder.setRestrictionsCriteriaCallback(restrictionsCriteriaCallback);
    }

    public void setHibernateFilters(List<String> hibernateFilters) {
        this.hibernateFilters = hibernateFilters;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public IDomainObject getEntityById(Long id) {

        // Loads through the Loader registered for the entity's class.
        Loader entityLoader = nServiceRegister.getService(entity.getEntityClass(), Loader.class);

        return (entityLoader.load(id));
    }

    @SuppressWarnings("unchecked")
    protected List<Object[]> doFindSearchResults() {

        DetachedCriteria mainCriteria = detachedCriteriaBuilder.createCustomDetachedCriteria();

        // Rows start at offset 0 and are limited to maxAutoCompleteResultsCount.
        return (List<Object[]>) hibernateTemplate.findByCriteria(mainCriteria, 0, autoCompleteServiceProperties.getMaxAutoCompleteResultsCount());
    }

}
