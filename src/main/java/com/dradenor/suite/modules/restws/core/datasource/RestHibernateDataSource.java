/*
 * Runs paged, read-only Hibernate selects for REST data sources in two modes.
 * selectWithAggregationColumn stores an aggregation column and two aliases on the instance and
 * then calls the inherited doSelect. selectWithGrouping runs doSelectWithGrouping, which for each
 * shown entity builds an id subquery with filters and restrictions, selects the configured columns
 * of the matching rows, and pages over the combined rows. Each public method passes its arguments
 * through the Spring transaction aspect and a closure object, which calls a static body method
 * that wraps unexpected exceptions. The boolean constructor marks a segment data source, and its
 * relations then apply the filters to the main query as well.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.Cell;
import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.Row;
import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.kernel.hibernate.HibernateFiltersUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.AggregationPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.EmptyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class RestHibernateDataSource extends HibernateDataSource implements IColumnsContainer {


    /**
     * Holds the REST column definitions given to setColumnsContainer and returned unchanged by
     * getColumnsContainer.
     */
    private ColumnsContainer columnsContainer;

    //Indicates whether this is a Segment DataSource or not.
    private boolean setFilterMainQuery = false;

    // join points for the transactional around advice
    private static JoinPoint.StaticPart selectWithAggregationColumnJoinPoint;
    private static JoinPoint.StaticPart selectWithGroupingJoinPoint;

    static {
        // Runs once when the class loads, so both join point fields are set before any instance
        // can reach the transaction advice.
        initJoinPoints();
    }

    public RestHibernateDataSource(){}

    //if this is a Segment DataSource
    public RestHibernateDataSource(boolean isSegmentDataSource){
        // With true, getEntityNames flags every relation so that doSelectWithGrouping also puts
        // the filters on the outer query.
        setFilterMainQuery = isSegmentDataSource;
    }

    /**
     * Changes the relations returned by the superclass in place rather than copying them, so the
     * flag stays on those objects. Both branches return the same list.
     */
    @Override
    public List<HibernateMultiEntityDataSourceRelation> getEntityNames(){
        List lst = super.getEntityNames();

        if (setFilterMainQuery) {
            for (HibernateMultiEntityDataSourceRelation r : (List<HibernateMultiEntityDataSourceRelation>) lst) {
                r.setFilterMainQuery(true);
            }
            return lst;
        }
        else
            return lst;
    }


    @Transactional(readOnly = true)
    public List<IRow> selectWithAggregationColumn(int start, int count, AggregationPropertyHibernateDataSourceColumn aggregationColumn, String customAlias, String propertyWithCustomAlias) throws DataSourceException {
        // The Spring transaction aspect opens or joins a read-only transaction as the annotation
        // asks. It then calls run on the closure, which calls the static body method.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure reads this array by position: index 0 is the data source and 1 to 5 follow
        // the parameter order. Any change to the parameters must keep this order in step with the
        // closure and the body method.
        Object[] args = new Object[]{this, Conversions.intObject(start), Conversions.intObject(count), aggregationColumn, customAlias, propertyWithCustomAlias};
        return (List<IRow>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new RestHibernateDataSource$AjcClosure1(args), selectWithAggregationColumnJoinPoint);
    }

    // variables for grouping query
    public String customAlias;
    public String propertyWithCustomAlias;
    /**
     * Written by selectWithAggregationColumn_aroundBody0 just before doSelect.
     * RestHibernateWithCustomSubSelectAlias reads them when it builds its sub-select.
     */
    public AggregationPropertyHibernateDataSourceColumn aggColumn;

    /**
     * Unwraps each field column into its data source column and passes the list to setColumns in
     * field-column order. doSelectWithGrouping asserts that this list is set and not empty.
     */
    @Required
    public void setColumnsContainer(ColumnsContainer newColumns) {
        this.columnsContainer = newColumns;
        List propertyHibernateDataSourceColumns = new LinkedList<>();
        for (RestPropertyHibernateDataSourceColumn phdsc : newColumns.getFieldColumns()){
            propertyHibernateDataSourceColumns.add(phdsc.getPropertyHibernateDataSourceColumn());
        }
        this.setColumns(propertyHibernateDataSourceColumns);
    }

    @Transactional(readOnly = true)
    public List<IRow> selectWithGrouping(int start, int count) throws DataSourceException {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[]{this, Conversions.intObject(start), Conversions.intObject(count)};
        // Same path as the aggregation select, with only start and count boxed for the closure.
        return (List<IRow>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new RestHibernateDataSource$AjcClosure3(args), selectWithGroupingJoinPoint);
    }

    public long getCounts() {
        // Delegates to the inherited record count and passes false to it.
        return this.getRecordCount(false);
    }

    @Override
    public ColumnsContainer getColumnsContainer() {
        return this.columnsContainer;
    }

    public void setHibernateFiltersUtil(HibernateFiltersUtil hibernateFiltersUtil) {
        // Stores the inherited helper that doSelectWithGrouping uses to switch the Hibernate
        // filters on and off.
        this.hibernateFiltersUtil = hibernateFiltersUtil;
    }

    public void setHistorizableObjectUtil(HistorizableObjectUtil historizableObjectUtil) {
        // Stores the inherited helper. It is not read in this class.
        this.historizableObjectUtil = historizableObjectUtil;
    }


    /**
     * Queries every shown entity separately, combines all their rows in entity order, then cuts
     * one page from the combined list. Filters activated at the start are restored in the finally
     * block, whether the method returns or throws.
     */
    private List<IRow> doSelectWithGrouping(int start, int count) {
        assert getEntityNames() != null : "entityNames list is not specified.";
        assert getColumns() != null && !getColumns().isEmpty() : "columns is not specified.";
        if (count <= 0) {
            return Collections.emptyList();
        }

        List<IRow> resultRows = new ArrayList<IRow>();
        // Equal to the number of configured columns. With 4 columns it is 4, which is passed to
        // every interceptor for this query.
        final int ID_ATTRIBUTE_INDEX = getColumns().size();
        try {
            // Saves the filters that activation replaces, so the finally block can restore them.
            replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);
            for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
                // An entity whose showEntity flag is false adds no rows and runs no query.
                if (!cEntity.getShowEntity()) continue;
                final String cEntityName = cEntity.getEntityName();
                // For an entity named Customer this gives Customer#id, the only column the inner
                // subquery selects.
                final String idAttribute = cEntityName + '#' + "id";

                //finding a columns list for the current entity
                List<IHibernateDataSourceColumn> originalColumnsCopy = getPreparedColumns(cEntityName);

                // A second call gives a separate list, so appending the three extra columns below
                // leaves the list that prepareCells gets unchanged.
                List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName);
                // empty placeholder columns
                columnsCopy.add(new EmptyHibernateDataSourceColumn());
                columnsCopy.add(new EmptyHibernateDataSourceColumn());

                // The third extra column is the pointer attribute for historizable entities and a
                // placeholder otherwise, so columnsCopy has the same length either way.
                if (isHistorizableEntity(cEntityName))
                    columnsCopy.add(new PropertyHibernateDataSourceColumn(getPointerAttribute(cEntityName)));
                else
                    columnsCopy.add(new EmptyHibernateDataSourceColumn());

                //filters for inner query (with joins etc)
                List<IHibernateDataSourceFilter> tmpFilters = getFilters(cEntityName);
                // Copies the filters so a null result becomes an empty list. The inner and outer
                // queries then share this one copy.
                List<IHibernateDataSourceFilter> filtersCopy = new ArrayList<IHibernateDataSourceFilter>();
                if (tmpFilters != null)
                    filtersCopy.addAll(tmpFilters);

                // Used by the outer query. The inner query gets a separate list from its own call
                // to the same method.
                List<IHibernateDataSourceInterceptor> dataSourceInterceptors = getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy);
                CriteriaBuilder cb = new CriteriaBuilder(template);

                // The inner subquery, under alias DCPARENTS, selects only ids and carries the
                // filters, interceptors, business-rule callback and restriction callback for this
                // entity.
                DetachedCriteria detachedCriteria = cb.setEntityName(cEntityName).setAlias("DCPARENTS")
                        .setColumns(Arrays.asList(new IHibernateDataSourceColumn[]{
                                new PropertyHibernateDataSourceColumn(idAttribute)}))
                        .setFilters(filtersCopy)
                        .setInterceptors(getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy), false, true)
                        .setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity))
                        .setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity))
                        .createCustomDetachedCriteria();

                CriteriaBuilder cb2 = new CriteriaBuilder(template);
                // The outer query, under alias PARENTS, selects the extended columns in the
                // prepared order. It repeats the filters only when the relation asks for a
                // filtered main query; otherwise it is limited only by the id subquery added at
                // the end.
                Criteria criteria = cb2.setEntityName(cEntityName).setAlias("PARENTS")
                        .setColumns(columnsCopy)
                        .setInterceptors(dataSourceInterceptors, false, false)
                        .setOrder(prepareOrder(cEntityName, columnsCopy, (IHibernateDataSourceOrder) super.getOrder()))
                        .setFilters(cEntity.getFilterMainQuery() ? filtersCopy : null)
                        .createCustomCriteria()

                        .add(AdvancedSubqueries.propertyIn("PARENTS.id", detachedCriteria));

                // When filterSingleEntityInGrid is false, the main criteria filter can add a
                // second id restriction. No restriction is added when it returns null.
                if (!filterSingleEntityInGrid) {
                    DetachedCriteria tmp = getMainCriteriaFilter((cEntity), (cEntity), false, false, true);
                    if (tmp != null)
                        criteria.add(AdvancedSubqueries.propertyIn("PARENTS.id", tmp));
                }

                // Each entity fetches up to start + count rows because the page is cut only after
                // all entities are combined. For example, start 20 and count 10 fetch at most 30
                // rows per entity, then rows 20 to 29 of the combined list are returned. A count
                // of 0 or less returns an empty list before any query runs.
                if (count > 0) {
                    criteria.setMaxResults(start + count);
                }
                List<Object[]> data = criteria.list();
                if (data != null && !data.isEmpty()) {
                    for (Object[] curObjects : data) {
                        // Cells are built against the columns without the three appended ones, and
                        // every row is added to the combined list.
                        List<ICell> cells = prepareCells(curObjects, originalColumnsCopy);
                        resultRows.add(new Row(null, cells, true, true));

                    }
                }
            }
            // With start 20 and count 10, 25 combined rows give toIndex 25 and rows 20 to 24. With
            // 15 rows toIndex is 15, which is not above start, so the list is empty.
            int toIndex = Math.min(resultRows.size(), (count + start));

            if (resultRows.size() == 0 || toIndex <= start) {
                return Collections.emptyList();
            }

            // subList is only a view of resultRows, so its rows are copied into a new list before
            // it is returned.
            return new ArrayList<IRow>(resultRows.subList(start, toIndex));

        } finally {
            hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
        }
    }

    /**
     * Only the identical instance of the marker string, compared by reference, becomes a null
     * value with a false second argument. Every other value keeps its value with true.
     */
    protected Cell createPermittedCell(Object value) {
        return new Cell(value != "NO_PERMISSIONS_TO_VIEW" ? value : null, value != "NO_PERMISSIONS_TO_VIEW");
    }

    /**
     * Runs inside the transaction. A DataSourceException is rethrown unchanged, and any other
     * exception is wrapped in a DataSourceException with a translatable label. The asserts only
     * run when assertions are enabled.
     */
    static final List selectWithAggregationColumn_aroundBody0(RestHibernateDataSource dataSource, int start, int count, AggregationPropertyHibernateDataSourceColumn aggregationColumn, String customAlias, String propertyWithCustomAlias) {
        assert aggregationColumn != null : "aggregation Column is not specified.";
        assert customAlias != null : "customAlias is not specified.";
        assert propertyWithCustomAlias != null : "propertyWithCustomAlias is not specified.";

        // Stored on the instance so that query-building code such as initCustomSubcriteria can
        // read them while doSelect runs. They keep their values after the call returns.
        dataSource.aggColumn = aggregationColumn;
        dataSource.customAlias = customAlias;
        dataSource.propertyWithCustomAlias = propertyWithCustomAlias;

        try {
            return dataSource.doSelect(start, count);
        } catch (DataSourceException dse) {
            throw dse;
        } catch (Exception e) {
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), e);
        }
    }

    /**
     * Same exception handling as the aggregation body, around doSelectWithGrouping.
     */
    static final List selectWithGrouping_aroundBody2(RestHibernateDataSource dataSource, int start, int count) {
        try {
            return dataSource.doSelectWithGrouping(start, count);
        } catch (DataSourceException dse) {
            throw dse;
        } catch (Exception e) {
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), e);
        }
    }

    private static void initJoinPoints() {
        // Builds the static method-execution descriptions that the advice gets with each call:
        // method name, declaring type, parameter types and names, exception type and return type.
        Factory factory = new Factory("RestHibernateDataSource.java", RestHibernateDataSource.class);
        selectWithAggregationColumnJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "selectWithAggregationColumn",
                        "com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource",
                        "int:int:com.dradenor.suite.kernel.hibernate.datasource.projection.AggregationPropertyHibernateDataSourceColumn:java.lang.String:java.lang.String",
                        "start:count:aggregationColumn:customAlias:propertyWithCustomAlias",
                        "com.dradenor.suite.datasource.exception.DataSourceException", "java.util.List"), 80);
        selectWithGroupingJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "selectWithGrouping",
                        "com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource", "int:int", "start:count",
                        "com.dradenor.suite.datasource.exception.DataSourceException", "java.util.List"), 110);
    }
}
