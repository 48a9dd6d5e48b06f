/*
 * Builds facet filter entries for a grid, one per facet entity related to the main entity, each
 * with the count of distinct main entity rows that match the current filters. Every query has two
 * levels: an inner criteria aliased "inner_criteria" selects main entity ids under the user's
 * filters, the business rule and restriction callbacks and permissions, and an outer criteria
 * aliased "outer" on the same entity keeps only those ids, groups them by facet id and turns each
 * row into a FacetFilterEntry. Selected ids absent from the top list are loaded separately with a
 * constant 0 count and flagged selected and manually added. Counts are then recalculated with a
 * filter on the entries' ids. The two builders are mutable and shared within a call, and
 * recalculateCount overwrites their filters, columns and order, so it must run after the
 * top-entries query.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FacetEntryServiceForFilterDataAware;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.callback.SelectedIdRestrictionsCriteriaCallback;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IPropertyMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectKeyAttributesDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.EmptyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.LongConstantHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.FacetFilterEntryToIdFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds only the two collaborators passed to the constructor; every public call builds its own
 * criteria builders.
 */
public class FacetEntryServiceWithCriteriaBuilder implements FacetEntryServiceForFilterDataAware {

    /**
     * Used by every CriteriaBuilder created here and for the discriminator lookup of the facet
     * class.
     */
    private HibernateTemplate template;

    /**
     * Adds permission restrictions to the inner and outer criteria and supplies the permission
     * interceptor used when loading selected entries by id.
     */
    private FacetFilterPermissionUtil permissionUtil;

    public FacetEntryServiceWithCriteriaBuilder(HibernateTemplate template, FacetFilterPermissionUtil permissionUtil) {
        this.template = template;
        this.permissionUtil = permissionUtil;
    }

    /**
     * Recomputes counts for the given entries under all filter items with user input, facet items
     * included; an empty list returns before any criteria is built.
     */
    @Override
    public void recalculateEntriesCount(List<FacetFilterEntry> entriesForRecalculation, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        if (entriesForRecalculation.isEmpty()) {
            return;
        }

        // Unlike getAllEntries, facet and non-facet filter items are not split here, so counts
        // reflect every active filter.
        Collection<IHibernateDataSourceFilter> filters = getHibernateDataSourceFilters(filterData, propertyData.getMainEntityName());

        CriteriaBuilder criteriaBuilderInner = createCriteriaBuilderForTopEntries(createListOfIdColumn(propertyData.getMainEntityName()),
                filters,
                filterData.getBusinessRuleRestrictionsCriteriaCallback(),
                filterData.getRestrictionsCriteriaCallback(),
                propertyData.getMainEntityName());

        // The outer builder gets no columns here; recalculateCount sets them before querying.
        CriteriaBuilder criteriaBuilderOuter = createCriteriaBuilder("outer", propertyData.getMainEntityName());

        // The DAO is created for the facet property class, the same class the transformed rows
        // describe.
        recalculateCount(entriesForRecalculation, criteriaBuilderInner, criteriaBuilderOuter, propertyData, filters, DAOImpl.createDAO(propertyData.getPropertyClass()));
    }

    @Transactional(readOnly = true)
    @Override
    public List<FacetFilterEntry> getAllEntries(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // The property path relative to the main entity, with the tree variant preferred (see
        // getPropertyField).
        final String mainProperty = getPropertyField(propertyData);
        final String rootEntityName = propertyData.getMainEntityName();
        final DAO<?> dao = DAOImpl.createDAO(propertyData.getPropertyClass());

        //build columns to build select grouped property elements in subquery.
        final List<IHibernateDataSourceColumn> columns = buildColumns(true, rootEntityName, mainProperty, propertyData.getPropertyClass());
        //top level entries without facet entry filters.
        final Collection<IHibernateDataSourceFilter> filters = getHibernateDataSourceFiltersWithoutFacetFilters(filterData, rootEntityName);
        //load only facet entry filters.
        final Collection<IHibernateDataSourceFilter> facetFilters = getHibernateDataSourceFiltersFacetFiltersOnly(filterData, rootEntityName);

        // Facet filters are left out of the inner query so the top list is chosen without the
        // facet's own selections; their effect is added later by recalculateCount.
        CriteriaBuilder criteriaBuilderInner = createCriteriaBuilderForTopEntries(
                createListOfIdColumn(rootEntityName),
                filters,
                filterData.getBusinessRuleRestrictionsCriteriaCallback(), filterData.getRestrictionsCriteriaCallback(),
                rootEntityName);

        CriteriaBuilder criteriaBuilderOuter = createCriteriaBuilder("outer", rootEntityName);
        // Orders the grouped rows by the count column and then by the key attributes column.
        criteriaBuilderOuter.setColumns(columns).setOrder(buildOrderBy2ndColumn());

        // Fetches at most five grouped rows for the top list.
        List<FacetFilterEntry> topEntries = getEntries(criteriaBuilderInner, criteriaBuilderOuter, propertyData, dao, 5);

        //selected entries that are missing in top list entries.
        final Collection<FacetFilterEntry> additionalEntries = getAlreadySelectedWithoutCount(
                ListUtils.removeAll(userSelection, Lists.transform(topEntries, new FacetFilterEntryToIdFunction())),
                dao,
                propertyData.getPropertyClass());

        // If an entry equal to a loaded one (by FacetFilterEntry.equals) is already listed, it is
        // flagged instead of being appended twice; otherwise the loaded entry, which already
        // carries both flags, is appended to the mutable list getEntries returned.
        for (FacetFilterEntry ffe : additionalEntries) {
            int position;
            if ((position = topEntries.indexOf(ffe)) > -1) {
                final FacetFilterEntry found = topEntries.get(position);
                found.setManuallyAdded(true);
                found.setSelected(true);
            } else {
                topEntries.add(ffe);
            }
        }

        // The top counts ignore facet filters and appended entries carry a 0 count, so a new count
        // query is needed only in these cases; e.g. selection {7, 9} with 7 in the top five
        // appends 9 and recounts all six entries.
        if (!facetFilters.isEmpty() || !additionalEntries.isEmpty()) {
            recalculateCount(topEntries, criteriaBuilderInner, criteriaBuilderOuter, propertyData, CollectionUtils
                    .union(filters, facetFilters), dao);
        }

        return topEntries;
    }

    @Transactional(readOnly = true)
    public Future<List<FacetFilterEntry>> getAllEntriesAsFuture(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        return new AsyncResult<List<FacetFilterEntry>>(getAllEntries(userSelection, filterData, propertyData));
    }

    private ArrayList<IHibernateDataSourceColumn> createListOfIdColumn(String rootEntityName) {
        // Builds the id path of the main entity with '#' as separator, e.g. root "Order" gives
        // "Order#id".
        return Lists.<IHibernateDataSourceColumn>newArrayList(new PropertyHibernateDataSourceColumn(String.format("%s%s%s", rootEntityName, "#", "id")));
    }

    /**
     * No list is consulted: the entry for the id is loaded, counted under all filters, and
     * returned; the result is absent when loading yields no entry.
     */
    @Override
    public Optional<FacetFilterEntry> getEntryByIdIfNotInList(Long selectedId, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        Collection<IHibernateDataSourceFilter> filters = getHibernateDataSourceFilters(filterData, propertyData.getMainEntityName());

        final String rootEntityName = propertyData.getMainEntityName();
        CriteriaBuilder criteriaBuilderInner = createCriteriaBuilderForTopEntries(
                createListOfIdColumn(rootEntityName),
                filters,
                filterData.getBusinessRuleRestrictionsCriteriaCallback(), filterData.getRestrictionsCriteriaCallback(),
                rootEntityName);

        CriteriaBuilder criteriaBuilderOuter = createCriteriaBuilder("outer", rootEntityName);

        final DAO<?> dao = DAOImpl.createDAO(propertyData.getPropertyClass());
        final Collection<Long> ids = Lists.newArrayList(selectedId);
        final Collection<FacetFilterEntry> selectedEntries = getAlreadySelectedWithoutCount(ids, dao, propertyData.getPropertyClass());

        recalculateCount(selectedEntries, criteriaBuilderInner, criteriaBuilderOuter, propertyData, filters, dao);

        // The count was updated on the loaded entry by recalculateCount, so the first element
        // already carries it.
        return Optional.fromNullable(Iterables.getFirst(selectedEntries, null));
    }

    //-----------------------------------

    private List<FacetFilterEntry> getEntries(CriteriaBuilder criteriaBuilderInner, CriteriaBuilder criteriaBuilderOuter, PropertyData propertyData, DAO<?> dao, int maxRecords) {
        // Permissions for the main and facet entities go on the inner query, so only permitted
        // main rows feed the outer grouping.
        DetachedCriteria criteriaInner = criteriaBuilderInner.createCustomDetachedCriteria();
        applyPermissionRestriction(criteriaInner, propertyData);

        // Correlates the two levels: outer rows are limited to the main entity ids the inner query
        // selects.
        DetachedCriteria criteriaOuter = criteriaBuilderOuter.createCustomDetachedCriteria()
                .add(AdvancedSubqueries.propertyIn("outer.id", criteriaInner));

        // Restricts the outer query by the view assignment of the facet entity for the original
        // property.
        permissionUtil.applyPermissionRestrictionAccordingViewAssignedOfFacetEntity(criteriaOuter, MetadataUtil.getStaticEntityByClass(propertyData.getPropertyClass()), propertyData.getOriginalProperty());

        applyConfigurableEntryClassUniqueCriterion(propertyData, criteriaOuter);

        //remove rows without a facet entity
        String path = propertyData.getTreeProperty().or(propertyData.getOriginalProperty()) + "#";
        // pathToCriteria resolves the facet entity path on the outer criteria and its alias is
        // reused so rows whose facet id is null are dropped from the groups.
        String facetCriteriaName = CriteriaUtil.pathToCriteria(criteriaOuter, MetadataUtil.stringToEntity(path)).getAlias();
        criteriaOuter.add(AdvancedRestrictions.isNotNull(facetCriteriaName + ".id"));

        // Rows are mapped to FacetFilterEntry objects, then FacetFilterEntryFilter removes those
        // it rejects.
        criteriaOuter.setResultTransformer(new FacetFilterEntryResultTransformer());
        // Starts at row 0; getAllEntries passes 5 as the limit and recalculateCount passes -1.
        List res = dao.loadByCriteria(criteriaOuter, 0, maxRecords);

        // Iterables.filter is a lazy view; copying it into a new ArrayList lets callers append
        // entries.
        return Lists.newArrayList(Iterables.filter(res, FacetFilterEntryFilter.INSTANCE));
    }

    /**
     * Runs only when entries should be built by the concrete entry class; a null discriminator
     * leaves the criteria unchanged.
     */
    private void applyConfigurableEntryClassUniqueCriterion(PropertyData propertyData, DetachedCriteria criteriaOuter) {
        //restrict entries to the concrete entry class if requested.
        if (propertyData.isBuildEntriesByConcreteEntryClass()) {
            String classDiscriminatorValue = CriteriaUtil.getDiscriminatorValue(template, propertyData.getPropertyClass());

            if (classDiscriminatorValue != null) {
                String path = propertyData.getTreeProperty().or(propertyData.getOriginalProperty()) + "#";
                String facetCriteriaName = CriteriaUtil.pathToCriteria(criteriaOuter, MetadataUtil.stringToEntity(path)).getAlias();
                // Compares the facet alias's ".class" with the discriminator of the property
                // class, keeping only facet entities mapped as exactly that class.
                criteriaOuter.add(AdvancedRestrictions.eq(facetCriteriaName + ".class", classDiscriminatorValue));
            }
        }
    }

    private void applyPermissionRestriction(DetachedCriteria criteriaInner, PropertyData propertyData) {
        permissionUtil.applyPermissionsToRootEntity(criteriaInner, propertyData.getMainEntityName());
        permissionUtil.applyPermissionsToFacetEntity(criteriaInner, propertyData);
    }

    /**
     * Both levels use the same entity name, so the alias is what tells "outer" and
     * "inner_criteria" apart in the nested query.
     */
    private CriteriaBuilder createCriteriaBuilder(String alias, final String rootEntityName) {
        return new CriteriaBuilder(template)
           .setEntityName(rootEntityName)
           .setAlias(alias)
        ;
    }

    private CriteriaBuilder createCriteriaBuilderForTopEntries(List<IHibernateDataSourceColumn> columns,
                                                               Collection<IHibernateDataSourceFilter> filters,
                                                               IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallback,
                                                               IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback,
                                                               String rootEntityName) {
        // Alias of the inner query; builders created by this method also carry the filters and
        // both restriction callbacks from the filter data.
        final String innerCriteriaName = "inner_criteria";
        return createCriteriaBuilder(innerCriteriaName, rootEntityName)
                .setColumns(columns)
                .setFilters(filters)
                .setBusinessRuleRestrictionCriteriaCallback(businessRuleRestrictionsCriteriaCallback)
                .setRestrictionsCriteriaCallback(restrictionsCriteriaCallback)
        ;
    }

    private Collection<IHibernateDataSourceFilter> getHibernateDataSourceFiltersWithoutFacetFilters(FilterDataFromSearchEngine filterDataFromSearchEngine, String rootEntityName) {
        // Keeps filter items the facet predicate rejects, i.e. everything except facet selections.
        return getHibernateDataSourceFilters(filterDataFromSearchEngine, Predicates.not(FacetFilterItemPredicate.INSTANCE), rootEntityName);
    }

    private Collection<IHibernateDataSourceFilter> getHibernateDataSourceFiltersFacetFiltersOnly(FilterDataFromSearchEngine filterDataFromSearchEngine, String rootEntityName) {
        return getHibernateDataSourceFilters(filterDataFromSearchEngine, FacetFilterItemPredicate.INSTANCE, rootEntityName);
    }

    private Collection<IHibernateDataSourceFilter> getHibernateDataSourceFilters(FilterDataFromSearchEngine filterDataFromSearchEngine, String rootEntityName) {
        // Keeps every item with user input, facet items included.
        final Predicate<FilterDataFromSearchEngine.FilterItemData> trueConstPredicate = Predicates.alwaysTrue();
        return getHibernateDataSourceFilters(filterDataFromSearchEngine, trueConstPredicate, rootEntityName);
    }

    /**
     * Drops items with blank user input, applies the extra predicate, converts multi-entity
     * filters to their variant for the root entity, keeps only hibernate filters, and collects
     * them into an immutable Guava set, so duplicates by equals collapse.
     */
    private Collection<IHibernateDataSourceFilter> getHibernateDataSourceFilters(FilterDataFromSearchEngine filterDataFromSearchEngine, Predicate<FilterDataFromSearchEngine.FilterItemData> additionalPredicate, final String rootEntityName) {
        return FluentIterable.from(filterDataFromSearchEngine.getFilterItemData())
                //take only items with user input
                .filter(new Predicate<FilterDataFromSearchEngine.FilterItemData>() {
                    @Override
                    public boolean apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {
                        // The input is dereferenced directly, so null items are not tolerated
                        // despite the annotation.
                        return StringUtil.notNullOrBlank(input.getUserInput());
                    }
                })
                        //if given predicate returns false, this element will be removed from collection.
                .filter(additionalPredicate)
                        //convert FilterItemData into IDataSourceFilter
                .transform(new Function<FilterDataFromSearchEngine.FilterItemData, IDataSourceFilter>() {
                    @Override
                    public IDataSourceFilter apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {

                        IDataSourceFilter datasourceFilter = input.getDatasourceFilter();

                        // A multi-entity filter is replaced by the filter it returns for this root
                        // entity name; any other filter passes through as is.
                        if (IPropertyMultiEntityDataSourceFilter.class.isAssignableFrom(datasourceFilter.getClass())) {
                            return ((IPropertyMultiEntityDataSourceFilter) datasourceFilter).getFilter(rootEntityName);
                        } else {
                            return datasourceFilter;
                        }
                    }
                })
                        //take only IHibernateDataSourceFilters
                .filter(IHibernateDataSourceFilter.class).toSet();
    }

    private void recalculateCount(Collection<FacetFilterEntry> entries,
                                  CriteriaBuilder criteriaBuilderInner,
                                  CriteriaBuilder criteriaBuilderOuter,
                                  PropertyData propertyData,
                                  Collection<IHibernateDataSourceFilter> filters,
                                  DAO<?> dao
    ) {
        // Restricts both queries to the entries' ids and counts them without a row limit; e.g.
        // entries with ids 3 and 8 produce a CONTAINS filter on "<root>#<property>#id" with [3,
        // 8].
        if (!entries.isEmpty()) {
            // Copied because the incoming collection may be an immutable set from
            // getHibernateDataSourceFilters, and adding to it would throw.
            List<IHibernateDataSourceFilter> filters2 = new ArrayList<IHibernateDataSourceFilter>(filters);

            PropertyHibernateDataSourceFilter additionalFilter = createAdditionalFilter(entries, propertyData.getMainEntityName(), getPropertyField(propertyData));
            filters2.add(additionalFilter);

            //set filter and select criteria without count on pure properties
            criteriaBuilderInner.setFilters(filters2);
            // Key attributes are replaced by an empty column and the order is cleared, since only
            // ids and counts are read; these calls change builders the caller still holds.
            criteriaBuilderOuter
                    .setColumns(buildColumns(false, propertyData.getMainEntityName(), getPropertyField(propertyData), propertyData.getPropertyClass()))
                    .setOrder(null)
            ;

            // The same id filter on the outer query keeps only groups for the requested entries.
            criteriaBuilderOuter
                    .setFilters(Sets.<IHibernateDataSourceFilter>newHashSet(additionalFilter));

            final List<FacetFilterEntry> counts = getEntries(criteriaBuilderInner, criteriaBuilderOuter, propertyData, dao, -1);

            // The closure is applied to each existing entry with the counted rows, so the caller
            // keeps the same entry objects rather than a new list.
            CollectionUtils.forAllDo(entries, new RecalculatingCountOfAlreadyExistentFacetFilterEntriesClosure(counts));
        }
    }

    private PropertyHibernateDataSourceFilter createAdditionalFilter(Collection<FacetFilterEntry> entries, String rootEntityName, String propertyField) {
        // Formats the facet id path, e.g. root "Order" and field "customer" give
        // "Order#customer#id"; the id list is a lazy view over the entries.
        return new InPropertyHibernateDataSourceFilter(
                String.format("%1$s%3$s%2$s%3$sid", rootEntityName, propertyField, "#"),
                Condition.CONTAINS,
                Iterables.transform(entries, new FacetFilterEntryToIdFunction())
        );
    }


    /**
     * Returns {@link FacetFilterEntry}s for given ids. Each result item has "selected" and "manuallyAdded" flags set to true.
     * <p/>
     * Please note, that this method directly evaluates stream into simple {@link List}
     *
     * @param ids               ids which used for selection.
     * @param dao               dao used to load the entries.
     * @param classForFacetEntry class of entity that are responsible for building facet filter options.
     * @return list entries.
     */
    @Transactional(readOnly = true)
    private Collection<FacetFilterEntry> getAlreadySelectedWithoutCount(Collection<Long> ids, DAO<?> dao, Class<? extends IDomainObject> classForFacetEntry) {
        // No ids means no query; an empty immutable set is returned.
        if (ids.isEmpty()) {
            return Collections.emptySet();
        }

        //entity
        final IEntity entity = MetadataUtil.getStaticEntityByClass(classForFacetEntry);

        //path to id
        final String idProperty = String.format("%s%sid", entity.getName(), "#");
        //adjust path to id if needed.
        String modifiedProperty = idProperty;
        // When the id path contains a concrete class placeholder, only the id column of the
        // subquery uses the rewritten property; the outer columns keep the plain id path.
        final AttributePath attributePath = MetadataUtil.stringToEntity(modifiedProperty);
        if (DomainObjectPropertyPlaceholderUtil.instance().isClassExistsInAttributePath(attributePath)) {
            final Class firstConcreteClass = DomainObjectPropertyPlaceholderUtil.instance().findClassInAttributePath(attributePath);
            modifiedProperty = DomainObjectPropertyPlaceholderUtil.instance().getModifiedColumnProperty(firstConcreteClass, modifiedProperty, true);
        }

        //data source column. it should be 3 columns for select in outer criteria.
        final List<IHibernateDataSourceColumn> columns = Lists.<IHibernateDataSourceColumn>newArrayList(
                new PropertyHibernateDataSourceColumn(idProperty)
                , new LongConstantHibernateDataSourceColumn(0L) //just for same-same with #buildColumns
                , new DomainObjectKeyAttributesDataSourceColumn(idProperty));

        //select ids.
        final CriteriaBuilder selectIdsByCriteriaBuilder = new CriteriaBuilder(template);
        // The subquery selects the requested ids of the facet entity under its permission
        // interceptor, so ids the user may not see drop out.
        selectIdsByCriteriaBuilder
                //entity
                .setEntityName(entity.getName())
                //id column. notice, that modified property is applicable.
                .setColumns(Lists.<IHibernateDataSourceColumn>newArrayList(new PropertyHibernateDataSourceColumn(modifiedProperty)))
                                //set permission interceptor
                .setInterceptors(Sets.<IHibernateDataSourceInterceptor>newHashSet(permissionUtil.getPermissionInterceptorInstanceForConcreteEntity(entity.getName())))
                                //restriction: load only selectedIds
                .setRestrictionsCriteriaCallback(new SelectedIdRestrictionsCriteriaCallback(ids))
        ;

        //create subquery
        final DetachedCriteria subquery = selectIdsByCriteriaBuilder.createCustomDetachedCriteria();



        // The outer query reads the same entity and keeps rows whose id is in the subquery result.
        final CriteriaBuilder criteriaBuilderOuter = new CriteriaBuilder(template);

        //new criteria for about entity. all records.
        criteriaBuilderOuter.setEntityName(entity.getName())
                //set columns. columns for info about own properties and key-attributes.
                .setColumns(columns);

        //merge top-level query and subquery
        final DetachedCriteria mainCriteria = criteriaBuilderOuter.createCustomDetachedCriteria().add(
                AdvancedSubqueries.propertyIn("id", subquery)
        );
        // Uses the same transformer and filter as getEntries; the columns follow the id, count,
        // key attributes order of buildColumns so rows map the same way.
        mainCriteria.setResultTransformer(new FacetFilterEntryResultTransformer());
        // Loaded without a row limit, so every permitted selected id yields a row.
        final List list = dao.loadByCriteria(mainCriteria);
        // Each kept entry is flagged selected and manually added; toList returns an immutable
        // list, which callers only iterate.
        return FluentIterable.from(list)
                .filter(FacetFilterEntryFilter.INSTANCE)
                .transform(new Function<FacetFilterEntry, FacetFilterEntry>() {
                    @Override
                    public FacetFilterEntry apply(FacetFilterEntry input) {
                        input.setSelected(true);
                        input.setManuallyAdded(true);
                        return input;
                    }
                }).toList();
    }

    private List<IHibernateDataSourceColumn> buildColumns(
            final boolean withKeyAttributesColumn,
            final String rootEntityName,
            final String propertyField,
            final Class<? extends IDomainObject> classForFacetEntry
    ) {
        // E.g. root "Order" and field "customer" give the grouped path "Order#customer#id".
        String property = String.format("%1$s%3$s%2$s%3$sid", rootEntityName, propertyField, "#");
        // Column positions matter: the grouped id aliased "asid" is first and the distinct count
        // "cnt" second, and buildOrderBy2ndColumn refers to projections 2 and 3.
        final List<IHibernateDataSourceColumn> result = Lists.newArrayList(new IHibernateDataSourceColumn[]{
                //property by which we group; it is selected as 'asid'
                createIdGroupPropertyDataSourceColumn(property),
                createCountPropertyDataSourceColumn(rootEntityName + ".id")
        });

        // Without key attributes an empty column still fills the third position, so the row shape
        // stays the same.
        result.add(withKeyAttributesColumn ? createKeyAttributesDataSourceColumn(property, classForFacetEntry) : new EmptyHibernateDataSourceColumn());

        return result;
    }

    /**
     * Creates the column with the key attributes of the facet entity.
     */
    private IHibernateDataSourceColumn createKeyAttributesDataSourceColumn(final String property, final Class<? extends IDomainObject> classForFacetEntry) {
        // Projects a correlated subquery that reads the key attributes of the facet entity whose
        // id equals the grouped id of the current row.
        return new PropertyHibernateDataSourceColumn(property) {
            @Override
            public Projection createProjection(final CriteriaSpecificationProxy criteria, String alias, String properyName) {

                // A fresh builder is made for each projection, aliased "keyAttributes" to keep it
                // apart from the enclosing aliases.
                final CriteriaBuilder cr = new CriteriaBuilder(template);

                final String entityName = MetadataUtil.getStaticEntityByClass(classForFacetEntry).getName();
                cr.setEntityName(entityName)
                        .setColumns(
                                buildFacetEntryColumns(entityName)
                        )
                        .setAlias("keyAttributes");

                DetachedCriteria criteria1 = cr.createCustomDetachedCriteria();


                criteria1.add(Restrictions.eqProperty("keyAttributes." + "id", alias + "." + "id"));

                return AdvancedProjections.subquery(criteria1);
            }

        };
    }

    /**
     * The property given is not used in the projection: it counts distinct ids under the alias
     * passed in and names the result "cnt".
     */
    private IHibernateDataSourceColumn createCountPropertyDataSourceColumn(String property) {
        return new PropertyHibernateDataSourceColumn(property) {
            @Override
            protected Projection createProjection(final CriteriaSpecificationProxy criteria, String alias, String properyName) {
                return AdvancedProjections.countDistinct(alias + ".id").as("cnt");
            }
        };
    }

    private IHibernateDataSourceColumn createIdGroupPropertyDataSourceColumn(String property) {
        return new PropertyHibernateDataSourceColumn(property) {
            @Override
            protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
                // Groups by the property under the alias passed in and names it "asid".
                return AdvancedProjections.groupProperty(alias + "." + properyName).as("asid");
            }
        };
    }

    /**
     * A fixed order that refers to projections 2 and 3; its setters ignore changes and it reports
     * no sort column and a descending direction.
     */
    private IHibernateDataSourceOrder buildOrderBy2ndColumn() {
        return new IHibernateDataSourceOrder() {
            @Override
            public List<Order> createOrderEntries(CriteriaSpecificationProxy criteria) {
                return Lists.newArrayList(new Order[]{
                        new PropertyHibernateDataSourceOrder.AliasByNumberOrder("cnt", false, 2, false),
                        new PropertyHibernateDataSourceOrder.AliasByNumberOrder("cka", true, 3, false)
                });
            }

            @Override
            public void setSortColumn(IDataSourceColumn sortColumn) {

            }

            @Override
            public void setProjectionNumber(int projectionNumber) {
            }

            @Override
            public boolean isAscendingOrder() {
                return false;
            }

            @Override
            public IDataSourceColumn getSortColumn() {
                return null;
            }

            @Override
            public void setAscendingOrder(boolean ascendingOrder) {
            }
        };
    }

    /**
     * A single column with the key attributes of the named entity, used by the correlated key
     * attributes subquery.
     */
    private Collection<IHibernateDataSourceColumn> buildFacetEntryColumns(String name) {
        return Lists.<IHibernateDataSourceColumn>newArrayList(new DomainObjectKeyAttributesDataSourceColumn(name));
    }

    @SuppressWarnings("unused")
    public String replaceDelimiters(String propertyWithDelimiters) {
        return propertyWithDelimiters.replaceAll("#", ".");
    }

    //-------------------------------------
    public static String getPropertyField(PropertyData<?, ?> propertyData) {
        // Prefers the tree variant of the property path and falls back to the plain one when it is
        // absent.
        return propertyData.getPropertyTreeWithoutMain().or(propertyData.getPropertyWithoutMain());
    }
}
