/*
 * Base for descriptors that run one paged select for a business rule. Select gathers the rule's
 * base-pillar grouping columns and the module's segment columns and criteria callback. It lets the
 * subclass merge these into final columns and supply extra filters per pillar. It then builds a
 * multi-entity or plain data source, depending on whether the aggregator returns relations. The
 * sort order is rebuilt against the merged columns, with a descending changeDate tiebreaker. Under
 * a lock on the instance, the subclass is handed the data source and then asked for the rows.
 * Protected helpers copy pillar columns and apply a rollup value for subclasses' prepareColumns.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.INewHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.datasource.ColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public abstract class SingleSelectDescriptor {

    protected static final String RESOURCE_ID = "resourceId";
    protected static final String ID = "id";

    /**
     * getClass gives the concrete subclass, so log lines carry the subclass name.
     */
    protected Logger logger = Log.getLogger(getClass());

    private String name;
    protected ModuleConstants module;
    private String entity;
    protected BasePillarColumnsAggregator basePillarColumnsAggregator;
    private SegmentBusinessColumnsAggregator segmentBusinessColumnsAggregator;
    protected HibernateDataSourceBuilder dataSourceBuilder;
    protected BasePillarPropertyService basePillarPropertyService;

    public String getName() {
        return name;
    }

    @Required
    public void setName(String name) {
        this.name = name;
    }

    public ModuleConstants getModule() {
        return module;
    }

    @Required
    public void setModule(ModuleConstants module) {
        this.module = module;
    }

    public String getEntity() {
        return entity;
    }

    @Required
    public void setEntity(String entity) {
        this.entity = entity;
    }

    public abstract ColumnsContainer getColumnContainer();

    /**
     * start and count pass unchanged to doSelect. The caller's filters list is modified: each
     * pillar's additional filters are appended to it, so reusing one list across calls accumulates
     * filters.
     */
    public List<IRow> select(int start, int count, BusinessRuleDescriptor businessRule, List<IHibernateDataSourceFilter> filters) {

        // LinkedHashMap keeps pillars in the order the rule lists them, so prepareColumns and the
        // filter loop below see that same order.
        Map<String, List<RestPropertyHibernateDataSourceColumn>> basePillarsColumnsMap = new LinkedHashMap<>();

        setBasePillarsColumnsMap(businessRule, basePillarsColumnsMap);

        List<RestPropertyHibernateDataSourceColumn> segmentColumns = segmentBusinessColumnsAggregator.getBusinessEntityColumns(businessRule.getModule());

        // Both lookups use the rule's module, not this descriptor's module field.
        IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback = segmentBusinessColumnsAggregator.getRestrictionsCriteriaCallback(businessRule.getModule());

        List<RestPropertyHibernateDataSourceColumn> finalColumns = prepareColumns(basePillarsColumnsMap, segmentColumns, businessRule.getOrder(),
                businessRule.getRollup());

        // Extra filters are asked for once per pillar key, each time with that pillar's own
        // columns only.
        for (String key : basePillarsColumnsMap.keySet()) {
            filters.addAll(getAdditionalFilters(basePillarsColumnsMap.get(key)));
        }

        List<HibernateMultiEntityDataSourceRelation> hibernateMultiEntityDataSourceRelations = segmentBusinessColumnsAggregator.getUseMultiEntityDatasource(businessRule.getModule());

        RestHibernateDataSource segmentDataSource;

        // Only null selects the plain data source. A non-null relation list, even an empty one,
        // goes to the multi-entity path.
        if (hibernateMultiEntityDataSourceRelations != null) {
            // The order passed here is null if the rule's sort property is not among the final
            // columns; the data source is then built unordered.
            segmentDataSource = createRestMultiEntityDataSource(finalColumns, restrictionsCriteriaCallback, hibernateMultiEntityDataSourceRelations,
                    businessRule.getEntity(), validateOrder(finalColumns, createMultipleOrderingColumn(businessRule)), filters);
        } else {
            segmentDataSource = createRestHibernateDataSource(finalColumns, restrictionsCriteriaCallback, businessRule.getEntity(),
                    validateOrder(finalColumns, createMultipleOrderingColumn(businessRule)), filters);
        }

        // The data source must be stored before doSelect, which reads it through the subclass;
        // calls on one instance run this pair one at a time, so each reads its own data source.
        synchronized (this) {
            setSegmentDataSource(segmentDataSource);

            return doSelect(start, count, businessRule);
        }

    }

    private void setBasePillarsColumnsMap(BusinessRuleDescriptor businessRule, Map<String, List<RestPropertyHibernateDataSourceColumn>> basePillarsColumnsMap) {
        // A non-null additional-pillar list replaces the single base pillar entirely. Entries are
        // keyed by simple property name, so two pillars with the same simple name leave only the
        // later one's columns.
        if (businessRule.getAdditionalPillars() != null) {
            for (BasePillar basePillar : businessRule.getAdditionalPillars()) {
                BasePillarGroupingColumns basePillarGroupingColumns = basePillarColumnsAggregator.getBasePillar(businessRule.getModule(), basePillar);
                basePillarsColumnsMap.put(basePillarGroupingColumns.getSimplePropertyName(), basePillarGroupingColumns.getBasePillarGroupingColumns());
            }
        }else{
            BasePillarGroupingColumns basePillarGroupingColumns = basePillarColumnsAggregator.getBasePillar(businessRule.getModule(), businessRule.getBasePillar());
            basePillarsColumnsMap.put(basePillarGroupingColumns.getSimplePropertyName(), basePillarGroupingColumns.getBasePillarGroupingColumns());
        }
    }

    /**
     * Builds a two-step order: the rule's own order first, then entity#changeDate descending
     * (false means not ascending). For example, entity "Account" sorted by name ascending becomes
     * name ascending, then Account#changeDate descending. The rule's order must be non-null, since
     * its sort column is read here.
     */
    private MultipleOrderingColumn createMultipleOrderingColumn(BusinessRuleDescriptor businessRule) {

        List<INewHibernateDataSourceOrder> orders = new ArrayList<>();

        PropertyHibernateDataSourceColumn propertyHibernateDataSourceColumn =
                new PropertyHibernateDataSourceColumn(businessRule.getEntity() + "#changeDate");
        PropertyHibernateDataSourceOrder propertyHibernateDataSourceOrder =
                new PropertyHibernateDataSourceOrder(propertyHibernateDataSourceColumn, false);

        orders.add(businessRule.getOrder());
        orders.add(propertyHibernateDataSourceOrder);


        return new MultipleOrderingColumn(businessRule.getOrder().getSortColumn(), businessRule.getOrder().isAscendingOrder(),
                orders);

    }

    public abstract List<RestPropertyHibernateDataSourceColumn> prepareColumns(Map<String, List<RestPropertyHibernateDataSourceColumn>> basePillarColumns,
                                                                      List<RestPropertyHibernateDataSourceColumn> segmentBusinessColumns, PropertyHibernateDataSourceOrder order, String rollup);

    public abstract List<IHibernateDataSourceFilter> getAdditionalFilters(List<RestPropertyHibernateDataSourceColumn> columns);

    public abstract RestHibernateDataSource createRestHibernateDataSource(List<RestPropertyHibernateDataSourceColumn> columns,
                                                                 IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback, String entityName, IDataSourceOrder order,
                                                                 List<? extends IDataSourceFilter> filters);

    public abstract RestHibernateDataSource createRestMultiEntityDataSource(List<RestPropertyHibernateDataSourceColumn> columns,
                                                                   IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback, List<HibernateMultiEntityDataSourceRelation> dsRelations, String entityName, IDataSourceOrder order,
                                                                   List<? extends IDataSourceFilter> filters);

    public abstract void setSegmentDataSource(RestHibernateDataSource segmentDataSource);

    public abstract List<IRow> doSelect(int start, int count, BusinessRuleDescriptor businessRule);

    /**
     * Not marked required, yet select always dereferences it while building the pillar map, so it
     * must be set before any select.
     */
    public void setBasePillarColumnsAggregator(BasePillarColumnsAggregator basePillarColumnsAggregator) {
        this.basePillarColumnsAggregator = basePillarColumnsAggregator;
    }

    /**
     * Linear scan that returns the first merged column whose property name equals the given one,
     * or null when none matches. Each wrapped column must implement
     * IPropertyHibernateDataSourceColumn or the cast throws ClassCastException.
     */
    protected IPropertyHibernateDataSourceColumn getOrderingColumn(List<RestPropertyHibernateDataSourceColumn> mergedColumns, String orderingPropertyName) {
        IPropertyHibernateDataSourceColumn orderingProperty = null;
        for (int i = 0; i < mergedColumns.size(); i++) {
            if (((IPropertyHibernateDataSourceColumn) mergedColumns.get(i).getPropertyHibernateDataSourceColumn()).getProperty().equals(orderingPropertyName)) {
                orderingProperty = (IPropertyHibernateDataSourceColumn) mergedColumns.get(i).getPropertyHibernateDataSourceColumn();
                break;
            }
        }
        return orderingProperty;
    }

    /**
     * Re-targets the order onto the matching column object from the final columns, matched by
     * property name, so the sort refers to the column actually selected. A sort property missing
     * from the final columns is logged and dropped rather than failing the select.
     */
    private PropertyHibernateDataSourceOrder validateOrder(List<RestPropertyHibernateDataSourceColumn> finalColumns, PropertyHibernateDataSourceOrder order) {
        if (order != null) {
            IPropertyHibernateDataSourceColumn newOrderingColumn = getOrderingColumn(finalColumns, order.getSortColumn().getProperty());
            if (newOrderingColumn != null) {
                // Grouping descriptors get a single plain order, so the changeDate tiebreaker is
                // dropped. Every other subclass keeps the full order list. That path casts to
                // MultipleOrderingColumn, which holds for the order built by
                // createMultipleOrderingColumn.
                if(this instanceof GroupingSingleSelectDescriptor) {
                    return new PropertyHibernateDataSourceOrder(newOrderingColumn, order.isAscendingOrder());
                }else{
                    return new MultipleOrderingColumn(newOrderingColumn, order.isAscendingOrder(),
                            ((MultipleOrderingColumn)order).getPropertyHibernateDataSourceOrder());
                }
            } else {
                logger.warn("Skip ordering. Invalid value ordering property: " + order.getSortColumn().getProperty());
            }
        }
        return null;
    }

    /**
     * Copies each pillar's column list into the target map under the same key, replacing any
     * existing entry. Later property changes on the copies therefore leave the source lists
     * untouched.
     */
    protected void copyDefaultBasePillarColumns(Map<String, List<RestPropertyHibernateDataSourceColumn>> basePillarColumns, Map<String, List<RestPropertyHibernateDataSourceColumn>> copyBasePillarColumns) {
        for (String key : basePillarColumns.keySet()) {
            List<RestPropertyHibernateDataSourceColumn> basePillarColumnsList = new LinkedList<>();
            for (RestPropertyHibernateDataSourceColumn restPropertyHibernateDataSourceColumn : basePillarColumns.get(key)) {
                RestPropertyHibernateDataSourceColumn cloneRestPropertyHibernateDataSourceColumn = restPropertyHibernateDataSourceColumn.clone();

                // The copy gets a new inner column built from the property name alone, so it does
                // not share the inner column object with the source.
                cloneRestPropertyHibernateDataSourceColumn.setPropertyHibernateDataSourceColumn(new PropertyHibernateDataSourceColumn(((IPropertyHibernateDataSourceColumn) restPropertyHibernateDataSourceColumn.getPropertyHibernateDataSourceColumn()).getProperty()));

                basePillarColumnsList.add(cloneRestPropertyHibernateDataSourceColumn);
            }
            copyBasePillarColumns.put(key, basePillarColumnsList);
        }
    }

    /**
     * The rollup string is matched against the Rollup constants' string forms. ThisAndChildren
     * rewrites each pillar's columns through basePillarPropertyService, using the pillar key. This
     * leaves the columns as they are. Any other value throws InvalidParameterException, and a null
     * rollup throws NullPointerException.
     */
    protected void changeColumnsProperties(String rollup, Map<String,List<RestPropertyHibernateDataSourceColumn>> existingDefaultSelect) {
        if(rollup.equals(String.valueOf(Rollup.ThisAndChildren))) {

            for (String key : existingDefaultSelect.keySet()) {
                // The lists are changed in place, so callers pass copies made by
                // copyDefaultBasePillarColumns to keep the aggregator's own lists unchanged.
                basePillarPropertyService.changeProperty(existingDefaultSelect.get(key), key);
            }
        } else if(rollup.equals(String.valueOf(Rollup.This))){
        }else {
            throw new InvalidParameterException(new TranslatableLabel(rollup + " rollup value is not supported", false));
        }
    }


    @Required
    public void setSegmentBusinessColumnsAggregator(SegmentBusinessColumnsAggregator segmentBusinessColumnsAggregator) {
        this.segmentBusinessColumnsAggregator = segmentBusinessColumnsAggregator;
    }

    @Required
    public void setDataSourceBuilder(HibernateDataSourceBuilder dataSourceBuilder) {
        this.dataSourceBuilder = dataSourceBuilder;
    }

    public BasePillarPropertyService getBasePillarPropertyService() {
        return basePillarPropertyService;
    }

    /**
     * Needed only when changeColumnsProperties receives ThisAndChildren; the other rollup values
     * never touch it.
     */
    public void setBasePillarPropertyService(BasePillarPropertyService basePillarPropertyService) {
        this.basePillarPropertyService = basePillarPropertyService;
    }
}
