/*
 * Builds facet filter entries for a fixed list of enum values and fills in each entry's count with
 * one grouped Hibernate criteria query. getAllEntries turns every available value into an entry
 * with a zero count, then recalculateEntriesCount runs the query and copies the counts across. The
 * query groups the filtered property by value and counts distinct root ids. It applies the filter
 * data's non-blank filters, its restriction callbacks, a not-null restriction on the property and
 * attribute permissions. Subclasses can replace the grouping projection, the result transformer
 * and the step that reorganizes entries after counting.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FacetEntryServiceForFilterDataAware;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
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
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.scheduling.annotation.AsyncResult;

/**
 * Instances are created with new, so the autowired template and permissionUtil depend on Spring's
 * configurable support injecting them at construction; getTopEntries needs both.
 */
@Configurable
public class FacetEntryServiceForEnumEntries<X extends Enum> implements FacetEntryServiceForFilterDataAware {

    @Autowired
    private HibernateTemplate template;
    @Autowired
    private FacetFilterPermissionUtil permissionUtil;

    /**
     * Created once in the constructor and used only to build each entry's presentation text.
     */
    private EnumConverter enumConverter;
    /**
     * Cache filled on the first call to getResultTransformer and reused for every later query.
     */
    private ResultTransformer resultTransformer;
    /**
     * Every value here becomes one entry, in this list's order, whatever the database holds.
     */
    private List<X> availableValues;
    /**
     * Gives each entry its id; query results are matched back to entries by that id.
     */
    private Function<X, Long> enumToIdFunction;
    private Function<Long, X> idToEnumFunction;

    public FacetEntryServiceForEnumEntries(List<X> availableValues, Function<X, Long> enumToIdFunction, Function<Long, X> idToEnumFunction) {
        enumConverter = new EnumConverter();
        this.availableValues = availableValues;
        this.enumToIdFunction = enumToIdFunction;
        this.idToEnumFunction = idToEnumFunction;
    }

    public List<X> getAvailableValues() {
        return availableValues;
    }

    public Function<X, Long> getEnumToIdFunction() {
        return enumToIdFunction;
    }

    public Function<Long, X> getIdToEnumFunction() {
        return idToEnumFunction;
    }

    /**
     * Counting must come before reorganizing, because a subclass's reorganize step works on the
     * counts just written.
     */
    @Override
    public void recalculateEntriesCount(List<FacetFilterEntry> entriesForRecalculation, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        selectFacetEntriesCountFromDatabase(entriesForRecalculation, filterData, propertyData);
        reorganizeFacetEntries(entriesForRecalculation);
    }

    @Override
    public List<FacetFilterEntry> getAllEntries(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // Only attribute properties are accepted; any other property fails fast before a query is
        // built.
        if (!propertyData.isAttribute()) {
            throw new IllegalArgumentException("Illegal service usage. This service should be used only for enumeration facet entries");
        }
        // Starts from all available values, so values with no matching rows still appear, with
        // count 0.
        List<FacetFilterEntry> topEntries = formEnumFacetEntriesWithoutCount();
        recalculateEntriesCount(topEntries, filterData, propertyData);
        return topEntries;
    }

    /**
     * The entries are computed before this returns, so the future is already complete and the work
     * runs on the calling thread.
     */
    public Future<List<FacetFilterEntry>> getAllEntriesAsFuture(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        return new AsyncResult(getAllEntries(userSelection, filterData, propertyData));
    }

    @Override
    public Optional<FacetFilterEntry> getEntryByIdIfNotInList(Long selectedId, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // Enumeration facets always list every value, so looking up an extra entry by id always
        // throws.
        throw new UnsupportedOperationException("Select more functionality is unsupported for enumeration facet entries");
    }

    /**
     * Hook for subclasses; the base class leaves counts exactly as the query set them.
     */
    protected void reorganizeFacetEntries(List<FacetFilterEntry> entriesForRecalculation) {

    }

    /**
     * Updates the given entries in place; it does not replace the list or reorder it.
     */
    private void selectFacetEntriesCountFromDatabase(final List<FacetFilterEntry> entriesForRecalculation,
                                                     FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // An empty list skips the database round trip entirely.
        if (!entriesForRecalculation.isEmpty()) {
            // The row limit equals the number of entries being recalculated.
            final Collection<FacetFilterEntry> calculatedCount = getTopEntries(filterData, propertyData,
                    buildColumns(propertyData.getOriginalProperty()),
                    getHibernateDataSourceFilters(filterData, propertyData.getMainEntityName()),
                    DAOImpl.createDAO(propertyData.getMainClass()),
                    entriesForRecalculation.size());

            // For each entry, finds the query row with the same id and copies its count, or sets 0
            // when there is none. Example: entries 1, 2, 3 and rows {1:5, 3:2} give counts 5, 0,
            // 2.
            CollectionUtils.forAllDo(entriesForRecalculation, new Closure() {
                @Override
                public void execute(final Object o) {
                    Optional<FacetFilterEntry> entry = Iterables.tryFind(calculatedCount, new Predicate<FacetFilterEntry>() {
                        @Override
                        public boolean apply(@Nullable FacetFilterEntry input) {
                            return ((FacetFilterEntry) o).getId().equals(input.getId());
                        }
                    });
                    ((FacetFilterEntry) o).setCount(entry.isPresent() ? entry.get().getCount().longValue() : 0L);
                }
            });
        }
    }

    private List<FacetFilterEntry> getTopEntries(FilterDataFromSearchEngine filterData, PropertyData propertyData,
                                                 Collection<IHibernateDataSourceColumn> columns,
                                                 Collection<IHibernateDataSourceFilter> filters,
                                                 DAO dao, int maxRecords) {
        // The root entity is aliased "root" for the columns and filters built below.
        CriteriaBuilder criteriaBuilder = new CriteriaBuilder(template)
                .setAlias("root")
                .setEntityName(propertyData.getMainEntityName());
        criteriaBuilder.setColumns(columns);
        criteriaBuilder.setFilters(filters);
        criteriaBuilder.setRestrictionsCriteriaCallback(filterData.getRestrictionsCriteriaCallback());
        criteriaBuilder.setBusinessRuleRestrictionCriteriaCallback(filterData.getBusinessRuleRestrictionsCriteriaCallback());
        DetachedCriteria criteria = criteriaBuilder.createCustomDetachedCriteria();
        // Resolves the criteria alias of the entity that owns the original property, so the
        // not-null check targets the joined path.
        String alias = CriteriaUtil.getAlias(criteria, MetadataUtil.stringToEntity(propertyData.getOriginalProperty()));
        // Rows whose filtering property is null are dropped, so they form no group and add to no
        // count.
        criteria.add(AdvancedRestrictions.isNotNull(alias + "." + propertyData.getFilteringProperty()));
        permissionUtil.applyPermissionsToRootEntityForAttributeFacetEntries(criteria, propertyData.getOriginalProperty());
        // Each result row (grouped value and count) is turned into a FacetFilterEntry by the
        // transformer from getResultTransformer.
        criteria.setResultTransformer(getResultTransformer());
        // Reads from the first row, returning at most maxRecords rows.
        return dao.loadByCriteria(criteria, 0, maxRecords);
    }

    private List<FacetFilterEntry> formEnumFacetEntriesWithoutCount() {
        // Lists.transform returns a lazy view that would build new entries on every read, so it is
        // copied once; otherwise the counts set later would be lost.
        return new ArrayList<>(
                Lists.transform(availableValues, new Function<X, FacetFilterEntry>() {
                    @Nullable
                    @Override
                    public FacetFilterEntry apply(@Nullable X input) {
                        FacetFilterEntry entry = new FacetFilterEntry();
                        entry.setId(getEnumToIdFunction().apply(input));
                        // The presentation text is converted for the current user.
                        entry.setPresentation(enumConverter.convertToString(input, CurrentUser.get()));
                        entry.setCount(0L);
                        return entry;
                    }

                })
        );
    }

    /**
     * Two columns in order: the grouped value (alias "asid") and its distinct count (alias "cnt").
     */
    private List<IHibernateDataSourceColumn> buildColumns(String propertyField) {
        return Lists.newArrayList(createIdGroupPropertyDataSourceColumn(propertyField),
                createCountPropertyDataSourceColumn(propertyField)
        );
    }

    /**
     * Protected so a subclass can group by a derived expression instead of the raw property value.
     */
    protected IHibernateDataSourceColumn createIdGroupPropertyDataSourceColumn(String property) {
        return new PropertyHibernateDataSourceColumn(property) {
            @Override
            protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
                return AdvancedProjections.groupProperty(alias + "." + propertyName).as("asid");
            }
        };
    }

    private IHibernateDataSourceColumn createCountPropertyDataSourceColumn(String property) {
        return new PropertyHibernateDataSourceColumn(property) {
            @Override
            protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
                // Counts distinct root ids, so a root row joined several times is counted once;
                // the property name is not used.
                return AdvancedProjections.alias(AdvancedProjections.countDistinct(alias + ".id"), "cnt");
            }
        };
    }

    /**
     * Keeps only filter items with non-blank user input and resolves multi-entity filters for the
     * root entity. Any filter that is not a Hibernate filter after that is dropped, and toSet
     * removes duplicates.
     */
    private Collection<IHibernateDataSourceFilter> getHibernateDataSourceFilters(FilterDataFromSearchEngine filterDataFromSearchEngine, final String rootEntityName) {
        return FluentIterable.from(filterDataFromSearchEngine.getFilterItemData())
                .filter(new Predicate<FilterDataFromSearchEngine.FilterItemData>() {
                    @Override
                    public boolean apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {
                        return StringUtil.notNullOrBlank(input.getUserInput());
                    }
                })
                .transform(new Function<FilterDataFromSearchEngine.FilterItemData, IDataSourceFilter>() {
                    @Override
                    public IDataSourceFilter apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {
                        IDataSourceFilter datasourceFilter = input.getDatasourceFilter();
                        if (IPropertyMultiEntityDataSourceFilter.class.isAssignableFrom(datasourceFilter.getClass())) {
                            return ((IPropertyMultiEntityDataSourceFilter) datasourceFilter).getFilter(rootEntityName);
                        }
                        return datasourceFilter;
                    }
                }).filter(IHibernateDataSourceFilter.class).toSet();
    }

    public ResultTransformer getResultTransformer() {
        if (resultTransformer == null) {
            resultTransformer = initResultTransformer();
        }
        return resultTransformer;
    }

    /**
     * Override point; subclasses that change the grouped value need a matching transformer.
     */
    protected ResultTransformer initResultTransformer() {
        return new SimpleEnumToFacetEntryTransformer<>(getEnumToIdFunction());
    }
}
