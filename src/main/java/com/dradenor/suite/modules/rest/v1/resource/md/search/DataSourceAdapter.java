/*
 * Runs grid-style queries for the REST search against one configured data source, converting
 * parsed column, restriction and order descriptions into data source objects. Every public query
 * runs inside AuthenticationRunner.runAsAnonymous and first loads columns, filters, order and the
 * business-rule callback onto the shared data source. Only then does it pick a query strategy. The
 * data source keeps these settings between calls, so each call sets all of them again before
 * querying. The strategy chosen decides whether rows come from select, selectOneLevel or find.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.datasource.TreeRowForOneLevel;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.AbstractDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DomainObjectKeyAttributesHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.BasePropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.IRelationFacade;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

public class DataSourceAdapter implements InitializingBean {
    /**
     * Holds the value computed inside an anonymous ICommand, whose execute returns void, so the
     * enclosing method can return it afterwards.
     */
    private static class ResultStore<T> {
        T result;
    }

    /**
     * Shares record counting and the all-levels child lookup, so the three strategies differ only
     * in how query fetches a page of rows.
     */
    private abstract class AbstractDataSourceQueryStrategy implements DataSourceQueryStrategy {
        @Override
        public int recordCount() {
            return dataSource.getRecordCount();
        }

        @Override
        public List<ITreeRowForAllLevels> queryAllChildren(Long rootId, Integer maxLevel) {
            // Builds a root row that carries only the id and the data source's entity name,
            // because getAllChildren needs a row rather than a bare id.
            ITreeRowForOneLevel rootRow = new TreeRowForOneLevel(new IdEntity(rootId, dataSource.getEntityName()),
                    null, false, false);
            return dataSource.getAllChildren(rootRow, maxLevel);
        }
    }

    /**
     * Flat paging that ignores parentId.
     */
    private class PlaneDataSourceQueryStrategy extends AbstractDataSourceQueryStrategy {
        @Override
        public List<? extends IRow> query(int start, int count, Long parentId) {
            return dataSource.select(start, count);
        }
    }

    private class OneLevelDataSourceQueryStrategy extends AbstractDataSourceQueryStrategy {
        @Override
        public List<? extends IRow> query(int start, int count, Long parentId) {
            // A null parentId gives a null parent row, which asks selectOneLevel for the top level
            // of the tree.
            ITreeRowForOneLevel parentRow = parentId != null
                    ? new TreeRowForOneLevel(new IdEntity(parentId, dataSource.getEntityName()), null, false, false)
                    : null;

            return dataSource.selectOneLevel(parentRow, start, count);
        }
    }

    /**
     * Used in tree mode when filters are present; like the flat strategy it ignores parentId.
     */
    private class FindDataSourceQueryStrategy extends AbstractDataSourceQueryStrategy {

        @Override
        public List<? extends IRow> query(int start, int count, Long parentId) {
            return dataSource.find(start, count);
        }
    }

    /**
     * These inner instances read the dataSource field on every call, so they always act on
     * whatever data source is currently set.
     */
    private DataSourceQueryStrategy planeQueryStrategy = new PlaneDataSourceQueryStrategy();
    private DataSourceQueryStrategy oneLevelQueryStrategy = new OneLevelDataSourceQueryStrategy();
    private DataSourceQueryStrategy findQueryStrategy = new FindDataSourceQueryStrategy();
    private AbstractDataSource dataSource;
    /**
     * Optional extra restriction callbacks that are merged into the data source once, at startup.
     */
    private List<IMetaDataSource.AutoRelationRestrictionsCriteriaCallback> dataSourceCallbacks;
    private AuthenticationRunner authenticationRunner;
    private List<IDSGridColumn> availableColumns;
    private List<IFilterItem> availableFilters;
    private IRelationFacade relationFacade;
    private ICriteriaBuilderFactory criteriaBuilderFactory;

    /**
     * Spring calls this after all setters have run, so dataSource is already set; a null or empty
     * callback list leaves the data source unchanged.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        if (CollectionUtils.isNotEmpty(dataSourceCallbacks)) {
            for (IMetaDataSource.AutoRelationRestrictionsCriteriaCallback callback : dataSourceCallbacks) {
                dataSource.joinRestrictionsCriteriaCallbackWithOriginalCallback(callback);
            }
        }
    }

    @Required
    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    @Required
    public void setAvailableColumns(List<IDSGridColumn> availableColumns) {
        this.availableColumns = availableColumns;
    }

    @Required
    public void setAvailableFilters(List<IFilterItem> availableFilters) {
        this.availableFilters = availableFilters;
    }

    @Required
    public void setDataSource(AbstractDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Required
    public void setRelationFacade(IRelationFacade relationFacade) {
        this.relationFacade = relationFacade;
    }

    @Required
    public void setCriteriaBuilderFactory(ICriteriaBuilderFactory criteriaBuilderFactory) {
        this.criteriaBuilderFactory = criteriaBuilderFactory;
    }

    public void setDataSourceCallbacks(List<IMetaDataSource.AutoRelationRestrictionsCriteriaCallback> dataSourceCallbacks) {
        this.dataSourceCallbacks = dataSourceCallbacks;
    }

    /**
     * Returns one page of rows, starting at countDescription's start and holding up to its count.
     * queryMode decides between flat and tree paging.
     */
    public List<? extends IRow> query(final List<ColumnDescription> columns,
                                      final CountDescription countDescription,
                                      final QueryModeDescription queryMode,
                                      final List<RestrictionDescription> filters,
                                      final OrderDescription order) {

        // The result is read after runAsAnonymous returns, so it stays null unless the command has
        // run by then.
        final ResultStore<List<? extends IRow>> resultStore = new ResultStore<List<? extends IRow>>();
        authenticationRunner.runAsAnonymous(new ICommand() {

            @Override
            public void execute() {

                final List<IDataSourceColumn> dsColumns = transform2DataSourceColumns(columns);
                final List<IDataSourceFilter> dsFilters = transform2DataSourceFilters(filters);
                final IDataSourceOrder dsOrder = transform2DataSourceOrder(order);

                // Columns, filter and order must all be on the data source before the strategy
                // queries it, because the strategy only calls the data source and passes none of
                // them.
                dataSource.setColumns(dsColumns);
                dataSource.setFilter(dsFilters);
                dataSource.setOrder(dsOrder);

                // Runs on every request, even without a parent filter, so that a parent
                // restriction left by an earlier request is removed.
                applyParentRestriction(filters);

                // The choice uses the converted filters, not the raw ones, so restrictions that
                // matched no known filter do not count.
                DataSourceQueryStrategy queryStrategy = retrieveQueryStrategy(dsFilters, queryMode);
                resultStore.result = queryStrategy.query(countDescription.getStart(),
                        countDescription.getCount(), queryMode.getParentId());
            }
        });

        return resultStore.result;
    }

    /**
     * Returns descendants of entityId under the given filters, columns and order; limit is passed
     * on as the maximum tree level.
     */
    public List<ITreeRowForAllLevels> queryAllChildren(final Long entityId,
                                                       final List<ColumnDescription> columns,
                                                       final List<RestrictionDescription> filters,
                                                       final OrderDescription order,
                                                       final Integer limit) {
        // Fails at once on a null id, before anything is written to the shared data source.
        Preconditions.checkNotNull(entityId);
        final ResultStore<List<ITreeRowForAllLevels>> resultStore = new ResultStore<List<ITreeRowForAllLevels>>();
        authenticationRunner.runAsAnonymous(new ICommand() {

            @Override
            public void execute() {
                final List<IDataSourceColumn> dsColumns = transform2DataSourceColumns(columns);
                final List<IDataSourceFilter> dsFilters = transform2DataSourceFilters(filters);
                final IDataSourceOrder dsOrder = transform2DataSourceOrder(order);

                dataSource.setColumns(dsColumns);
                dataSource.setFilter(dsFilters);
                dataSource.setOrder(dsOrder);
                applyParentRestriction(filters);

                // queryAllChildren is inherited unchanged from the abstract strategy, so any
                // strategy would give the same result here.
                resultStore.result = findQueryStrategy.queryAllChildren(entityId, limit);
            }
        });

        return resultStore.result;
    }

    /**
     * Counts the matching records with the same filter and strategy choice as query, so page
     * counts agree with the pages it returns.
     */
    public int recordCount(final List<ColumnDescription> columns,
                           final List<RestrictionDescription> filters,
                           final QueryModeDescription queryMode) {
        final ResultStore<Integer> resultStore = new ResultStore<Integer>();
        authenticationRunner.runAsAnonymous(new ICommand() {

            @Override
            public void execute() {
                final List<IDataSourceFilter> dsFilters = transform2DataSourceFilters(filters);
                dataSource.setFilter(dsFilters);
                dataSource.setColumns(transform2DataSourceColumns(columns));
                // Clears any order left on the data source by an earlier query.
                dataSource.setOrder(null);
                applyParentRestriction(filters);

                DataSourceQueryStrategy queryStrategy = retrieveQueryStrategy(dsFilters, queryMode);
                resultStore.result = queryStrategy.recordCount();
            }
        });

        return resultStore.result;
    }

    /**
     * A "parent.id" restriction limits the results to the children of that parent; otherwise
     * the restriction left by an earlier request is cleared.
     */
    private void applyParentRestriction(List<RestrictionDescription> filters) {
        // Clears the callback first, so a request without "parent.id" never inherits the previous
        // request's parent restriction.
        dataSource.setBusinessRuleRestrictionsCriteriaCallback(null);
        if (filters != null) {
            // Only the first restriction whose property equals "parent.id", ignoring case, is
            // used.
            final Optional<RestrictionDescription> countryIdRestriction = Iterables.tryFind(filters,
                    new Predicate<RestrictionDescription>() {
                        @Override
                        public boolean apply(RestrictionDescription restriction) {
                            return "parent.id".equalsIgnoreCase(restriction.getProperty());
                        }
                    });
            if (countryIdRestriction.isPresent()) {
                dataSource.setBusinessRuleRestrictionsCriteriaCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
                    @Override
                    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                        return null;
                    }

                    @Override
                    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                        // Compares against the value as stored on the restriction, which
                        // ParameterParser has already converted to the filter's property type, for
                        // example a Long.
                        criteriaBuilder.add(Restrictions.eq("parent.id", countryIdRestriction.get().getValue()));
                    }
                });
            }
        }
    }

    /**
     * Tree mode with one or more converted filters uses find; tree mode with null or no filters
     * pages one level at a time; any other mode pages flat. For example, tree mode with filters
     * null gives null from the filter transform, and isNotEmpty(null) is false, so one-level
     * paging is chosen.
     */
    private DataSourceQueryStrategy retrieveQueryStrategy(List<IDataSourceFilter> dsFilters,
                                                          QueryModeDescription queryMode) {
        if (queryMode.isTreeMode()) {
            return CollectionUtils.isNotEmpty(dsFilters) ? findQueryStrategy : oneLevelQueryStrategy;
        } else {
            return planeQueryStrategy;
        }
    }

    /**
     * Maps each requested column to the first available column with an equal identifier and keeps
     * the request order. Requests with no match are dropped, and columns must not be null.
     */
    private List<IDataSourceColumn> transform2DataSourceColumns(List<ColumnDescription> columns) {
        final List<IDataSourceColumn> result = Lists.newArrayList();

        for (final ColumnDescription curColumn : columns) {
            Optional<IDSGridColumn> foundColumn = Iterables.tryFind(availableColumns,
                    new Predicate<IDSGridColumn>() {
                        @Override
                        public boolean apply(IDSGridColumn curAvailableColumn) {
                            return curAvailableColumn.getColumnIdentifier().equals(curColumn.getColumnIdentifier());
                        }
                    });
            if (foundColumn.isPresent()) {
                result.add(foundColumn.get().getDataSourceColumn());
            }
        }

        return result;
    }

    /**
     * Keeps null as null, so retrieveQueryStrategy sees no filters. Each restriction matches the
     * first available filter whose key equals its column identifier. If none matches, a "key"
     * property becomes a key-attribute filter; anything else is dropped.
     */
    private List<IDataSourceFilter> transform2DataSourceFilters(List<RestrictionDescription> filters) {
        if (filters == null) {
            return null;
        }

        List<IDataSourceFilter> result = Lists.newArrayList();

        for (final RestrictionDescription curFilter : filters) {
            Optional<IFilterItem> foundFilter = Iterables.tryFind(availableFilters,
                    new Predicate<IFilterItem>() {
                        @Override
                        public boolean apply(IFilterItem curAvailableFilter) {
                            return curAvailableFilter.getKey().equals(curFilter.getColumnIdentifier());
                        }
                    });
            if (foundFilter.isPresent()) {
                // The configured filter must be a Hibernate filter, or this cast throws
                // ClassCastException.
                IHibernateDataSourceFilter filter = (IHibernateDataSourceFilter) foundFilter.get()
                        .getDataSourceFilter();
                filter.setCondition(curFilter.getCondition());
                // The single converted value is wrapped in a one-element list.
                filter.setValue(Lists.newArrayList(curFilter.getValue()));
                result.add(filter);
            } else if ("key".equalsIgnoreCase(curFilter.getProperty())) {
                // The key filter is built directly, so its relation facade and criteria builder
                // factory must be injected here.
                DomainObjectKeyAttributesHibernateDataSourceFilter keyFilter = new DomainObjectKeyAttributesHibernateDataSourceFilter(
                        dataSource.getEntityName() + "#", curFilter.getCondition(), curFilter.getValue());
                keyFilter.setRelationFacade(relationFacade);
                keyFilter.setCriteriaBuilderFactory(criteriaBuilderFactory);

                result.add(keyFilter);
            }
        }

        return result;
    }

    /**
     * Sorts on a single property named by the column identifier; a null order means no ordering.
     */
    private IDataSourceOrder transform2DataSourceOrder(OrderDescription order) {
        return order != null
                ? new PropertyHibernateDataSourceOrder(
                new BasePropertyHibernateDataSourceColumn(order.getColumnIdentifier()),
                order.isAsc())
                : null;
    }

    /**
     * Implemented only by the three inner strategies.
     */
    private static interface DataSourceQueryStrategy {
        int recordCount();

        List<ITreeRowForAllLevels> queryAllChildren(Long rootId, Integer maxLevel);

        List<? extends IRow> query(int start, int count, Long parentId);
    }

}
