/*
 * Builds facet filter entries from a fixed set of provided values and fills in their counts from
 * the database. getAllEntries turns each value from the configured FacetEntryValuesProvider into
 * an entry with count zero. recalculateEntriesCount then runs one grouped criteria query that
 * yields an (id, count) row per distinct property value under the current search filters,
 * restrictions and permissions. The result transformer maps each row to a FacetFilterEntry whose
 * id comes from the provider's database-value-to-hash function. Subclasses can change the id
 * projection, add restrictions and act on entries after counting.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FacetEntryServiceForFilterDataAware;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.PropertyData;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.RecalculatingCountOfAlreadyExistentFacetFilterEntriesClosure;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IPropertyMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.GroupedProjection;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.BasicTransformerAdapter;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.scheduling.annotation.AsyncResult;

public class ProvidedValuesFacetEntryService<X extends  IProvidedValue> implements FacetEntryServiceForFilterDataAware {

    /**
     * Supplies the values, their ids and the mapping from database values to ids; it must be set
     * before getAllEntries or any count query, because both dereference it.
     */
    private FacetEntryValuesProvider<X> entryValuesProvider;
    @Autowired
    private HibernateTemplate template;
    @Autowired
    private FacetFilterPermissionUtil permissionUtil;
    /**
     * Converts each query row into a FacetFilterEntry; getResultTransformer creates it on first
     * use unless setResultTransformer supplied one earlier.
     */
    private ResultTransformer resultTransformer;


    /**
     * Counts are queried first and only then passed to the subclass hook, so the hook sees the
     * entries after the count closure has run.
     */
    @Override
    public void recalculateEntriesCount(List<FacetFilterEntry> entriesForRecalculation, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        selectFacetEntriesCountFromDatabase(entriesForRecalculation, filterData, propertyData);
        handleEntriesAfterCountCalculation(entriesForRecalculation);
    }

    /**
     * Every provided value yields an entry that starts at count zero before database counts are
     * applied, so values with no matching rows still appear in the list.
     */
    @Override
    public List<FacetFilterEntry> getAllEntries(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        List<FacetFilterEntry> topEntries = buildEntriesFromProvidedValues();
        recalculateEntriesCount(topEntries,filterData,propertyData);
        return topEntries;
    }

    /**
     * The entries are computed on the calling thread before this method returns; AsyncResult only
     * wraps the finished list, so the returned future is already complete.
     */
    public Future<List<FacetFilterEntry>> getAllEntriesAsFuture(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        return new AsyncResult<List<FacetFilterEntry>>(getAllEntries(userSelection, filterData, propertyData));
    }

    @Override
    public Optional<FacetFilterEntry> getEntryByIdIfNotInList(Long selectedId, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // Returns absent for every id and makes no database lookup.
        return Optional.absent();
    }
    ///////////////////////////////////////////////// external api ////////////////////////////////////////////////////
    public ResultTransformer getResultTransformer() {
        if (resultTransformer == null)
            resultTransformer = initResultTransformer();
        return resultTransformer;
    }

    public FacetEntryValuesProvider<X> getEntryValuesProvider() {
        return entryValuesProvider;
    }

    public void setResultTransformer(ResultTransformer resultTransformer) {
        this.resultTransformer = resultTransformer;
    }

    public void setEntryValuesProvider(FacetEntryValuesProvider<X> entryValuesProvider) {
        this.entryValuesProvider = entryValuesProvider;
    }

    ///////////////////////////////////////////////// extension points ///////////////////////////////////////////////

    protected void handleEntriesAfterCountCalculation(List<FacetFilterEntry> entries){
        /*nothing intentionally*/
    }

    /**
     * The default id projection is the raw property under its join alias; for example, alias a and
     * property code give a.code. A subclass may return an expression here, while grouping still
     * uses the raw property.
     */
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
        return AdvancedProjections.property(alias+"."+propertyName);
    }


    ////////////////////////////////////////////////////// internal logic ///////////////////////////////////////////////


    private IHibernateDataSourceColumn createIdGroupPropertyDataSourceColumn(String property) {
        // The id column selects the projection from createProjection but groups by the raw
        // property, aliased asid, so each distinct property value yields one row.
        return new PropertyHibernateDataSourceColumn(property) {
            @Override
            protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
                GroupedProjection groupedProjection = new GroupedProjection();
                // This calls the outer service's method rather than the column's own, so subclass
                // overrides of createProjection take effect here.
                Projection projection = ProvidedValuesFacetEntryService.this.createProjection(criteria,alias,propertyName);
                groupedProjection.mainProjection(projection);
                groupedProjection.groupedProjection(AdvancedProjections.property(alias + "." + propertyName));
                groupedProjection.as("asid");
                return groupedProjection;
            }
        };
    }


    private void selectFacetEntriesCountFromDatabase(List<FacetFilterEntry> entriesForRecalculation, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // An empty list skips the query entirely and leaves the entries untouched.
        if (!entriesForRecalculation.isEmpty()) {
            Collection<FacetFilterEntry> calculatedCount = getTopEntries(filterData,
                    propertyData,
                    buildColumns(propertyData.getOriginalProperty()),
                    getHibernateDataSourceFilters(filterData,propertyData.getMainEntityName()),
                    DAOImpl.createDAO(propertyData.getMainClass()));
            // forAllDo runs the closure once for each entry in the list; the queried rows reach
            // the closure only through its constructor.
            CollectionUtils.forAllDo(entriesForRecalculation, new RecalculatingCountOfAlreadyExistentFacetFilterEntriesClosure(calculatedCount));
        }
    }


    private List<FacetFilterEntry> getTopEntries(FilterDataFromSearchEngine filterData,
                                                 PropertyData propertyData,
                                                 Collection<IHibernateDataSourceColumn> columns,
                                                 Collection<IHibernateDataSourceFilter> filters,
                                                 DAO dao) {

        // The main entity is aliased root; joined entities get their own aliases, which are looked
        // up below.
        CriteriaBuilder criteriaBuilder = new CriteriaBuilder(template).setAlias("root").setEntityName(propertyData.getMainEntityName());

        criteriaBuilder.setColumns(columns);
        criteriaBuilder.setFilters(filters);
        // These callbacks carry the current search restrictions and business-rule restrictions
        // into the count query.
        criteriaBuilder.setRestrictionsCriteriaCallback(filterData.getRestrictionsCriteriaCallback());
        criteriaBuilder.setBusinessRuleRestrictionCriteriaCallback(filterData.getBusinessRuleRestrictionsCriteriaCallback());

        DetachedCriteria criteria = criteriaBuilder.createCustomDetachedCriteria();
        // Finds the alias the builder assigned to the entity that the original property path
        // points to, so the restriction below targets that joined entity rather than the root.
        String alias= CriteriaUtil.getAlias(criteria, MetadataUtil.stringToEntity(propertyData.getOriginalProperty()));
        // Rows whose filtering property is null are excluded before grouping.
        criteria.add(AdvancedRestrictions.isNotNull(alias+"."+propertyData.getFilteringProperty()));
        // Subclass restrictions are added after the not-null check and before permissions are
        // applied; the default adds none.
        applyAdditionalRestrictions(criteria,propertyData);
        permissionUtil.applyPermissionsToRootEntityForAttributeFacetEntries(criteria,propertyData.getOriginalProperty());
        // Calling the getter rather than reading the field ensures the default transformer is
        // created if none was set.
        criteria.setResultTransformer(getResultTransformer());
        List<FacetFilterEntry> facetFilterEntries =  dao.loadByCriteria(criteria);
        return facetFilterEntries;
    }

    protected void applyAdditionalRestrictions(DetachedCriteria criteria, PropertyData propertyData) {
    }

    /**
     * Collections2.transform returns a lazy view that reruns the function on every read. Copying
     * into an ArrayList applies it once per value and gives a mutable list for the count step.
     */
    private List<FacetFilterEntry> buildEntriesFromProvidedValues() {
        return new ArrayList<>(Collections2.transform(entryValuesProvider.provideAvailableValues(),new Function<X, FacetFilterEntry>() {
            @Override
            public FacetFilterEntry apply(X input) {
                FacetFilterEntry entry = new FacetFilterEntry();
                // The id is the provider's hash of the value; query rows get their ids from
                // fromDatabaseValueToHash instead.
                entry.setId(entryValuesProvider.objToHashFunction().apply(input));
                entry.setPresentation(input.getPresentation());
                entry.setCount(0L);
                return entry;
            }
        }));
    }

    private List<IHibernateDataSourceColumn> buildColumns(String propertyField) {
        // Column order fixes the tuple layout: the grouped id is tuple[0] and the count is
        // tuple[1], and the result transformer reads them by position.
        return Lists.<IHibernateDataSourceColumn>newArrayList(createIdGroupPropertyDataSourceColumn(propertyField), createCountPropertyDataSourceColumn(propertyField));
    }

    private IHibernateDataSourceColumn createCountPropertyDataSourceColumn(String property) {
        return new PropertyHibernateDataSourceColumn(property) {
            @Override
            protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
                // Counts distinct ids under the column's alias, named cnt, so rows repeated by
                // joins are counted once per group.
                return AdvancedProjections.alias(AdvancedProjections.countDistinct(alias + ".id"), "cnt");
            }
        };
    }


    private Collection<IHibernateDataSourceFilter> getHibernateDataSourceFilters(FilterDataFromSearchEngine filterDataFromSearchEngine,
                                                                                 final String rootEntityName) {
        return FluentIterable.from(filterDataFromSearchEngine.getFilterItemData())
                .filter(new Predicate<FilterDataFromSearchEngine.FilterItemData>() {
                    @Override
                    public boolean apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {
                        // Only items with non-blank user input contribute, so empty search fields
                        // add no restriction.
                        return StringUtil.notNullOrBlank(input.getUserInput());
                    }
                }).transform(new Function<FilterDataFromSearchEngine.FilterItemData, IDataSourceFilter>() {
                    @Override
                    public IDataSourceFilter apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {
                        IDataSourceFilter datasourceFilter = input.getDatasourceFilter();
                        // A multi-entity filter is narrowed to its variant for the root entity,
                        // because the query is built on that entity.
                        if (IPropertyMultiEntityDataSourceFilter.class.isAssignableFrom(datasourceFilter.getClass())) {
                            IPropertyMultiEntityDataSourceFilter multiEntityDataSourceFilter = (IPropertyMultiEntityDataSourceFilter) datasourceFilter;
                            return multiEntityDataSourceFilter.getFilter(rootEntityName);
                        }
                        return datasourceFilter;
                    }
                }).filter(IHibernateDataSourceFilter.class).toSet();
    }

    private ResultTransformer initResultTransformer() {
        return new BasicTransformerAdapter() {

            @Override
            public FacetFilterEntry transformTuple(Object[] tuple, String[] aliases) {
                FacetFilterEntry facetFilterEntry = new FacetFilterEntry();
                // tuple[0] is the grouped property value from the asid column, which the provider
                // turns into an id; these rows get no presentation.
                facetFilterEntry.setId(getEntryValuesProvider().fromDatabaseValueToHash().apply(tuple[0]));
                // A null count becomes zero; otherwise the value is cast to Long. For example, a
                // tuple of value and 7L gives count 7, and a tuple of value and null gives 0.
                if (tuple[1] == null)
                    facetFilterEntry.setCount(0L);
                else
                    facetFilterEntry.setCount((Long) tuple[1]);
                return facetFilterEntry;
            }
        };
    }
}
