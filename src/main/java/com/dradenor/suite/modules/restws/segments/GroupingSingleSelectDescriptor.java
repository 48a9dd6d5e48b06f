/*
 * Builds columns for a grouped segment query. prepareColumns replaces the base pillar columns and
 * the groupable segment columns with GroupingPropertyHibernateDataSourceColumn projections, then
 * appends the aggregation columns unchanged, so the query groups by every projected non-aggregate
 * property. setAggregationColumnList must be called before prepareColumns, because the list is
 * iterated with no null check. doSelect reads through selectWithGrouping, so setSegmentDataSource
 * must also come first.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.datasource.ColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupingSingleSelectDescriptor extends SingleSelectDescriptor {

	/** segmentDataSource */
	private RestHibernateDataSource segmentDataSource;

	/** aggregation column list */
	private List<RestPropertyHibernateDataSourceColumn> aggregationColumnList;

	@Override
	public ColumnsContainer getColumnContainer() {
		return segmentDataSource.getColumnsContainer();
	}

	@Override
	public void setSegmentDataSource(RestHibernateDataSource segementDataSource) {
		this.segmentDataSource = segementDataSource;
	}

	@Override
	public List<IRow> doSelect(int start, int count, BusinessRuleDescriptor businessRule) {
		return segmentDataSource.selectWithGrouping(start, count);
	}

	@Override
	public List<IHibernateDataSourceFilter> getAdditionalFilters(final List<RestPropertyHibernateDataSourceColumn> basePillarColumns) {
		return Collections.emptyList();
	}

	@Override
	public List<RestPropertyHibernateDataSourceColumn> prepareColumns(
			Map<String, List<RestPropertyHibernateDataSourceColumn>> basePillarsColumnsMap, List<RestPropertyHibernateDataSourceColumn> segmentColumns, PropertyHibernateDataSourceOrder order, String rollup) {

		Map<String, List<RestPropertyHibernateDataSourceColumn>> columnsMap = new LinkedHashMap<String, List<RestPropertyHibernateDataSourceColumn>>();

		copyBasePillarColumns(basePillarsColumnsMap, columnsMap);

		if (rollup != null) {
			changeColumnsProperties(rollup, columnsMap);
		}

		List<RestPropertyHibernateDataSourceColumn> columns = new LinkedList<RestPropertyHibernateDataSourceColumn>();

		// The LinkedHashMap keeps the base pillar key order, so pillar columns come first in the
		// same order they arrived.
		for (String propertyName : columnsMap.keySet()) {
			columns.addAll(columnsMap.get(propertyName));
		}

		// The aggregation properties are collected so that a segment column on the same property
		// is not also grouped; otherwise one property would be both grouped and aggregated.
		List<String> aggregationColumnsPropertyList = new ArrayList<String>();

		for (RestPropertyHibernateDataSourceColumn column : aggregationColumnList) {
			aggregationColumnsPropertyList.add(((IPropertyHibernateDataSourceColumn) column.getPropertyHibernateDataSourceColumn()).getProperty());
		}

		for (RestPropertyHibernateDataSourceColumn restColumn : segmentColumns) {
			if (!aggregationColumnsPropertyList.contains(((IPropertyHibernateDataSourceColumn) restColumn.getPropertyHibernateDataSourceColumn()).getProperty())) {
				// Segment columns not flagged isCanBeUsedInGrouping are left out of the projection
				// entirely, not added ungrouped.
				if (restColumn.isCanBeUsedInGrouping()) {
					// The grouping projection is set on the object returned by clone(), not on
					// restColumn, so the caller's segmentColumns keep their original projections.
					RestPropertyHibernateDataSourceColumn clone = restColumn.clone();
					clone.setPropertyHibernateDataSourceColumn(new GroupingPropertyHibernateDataSourceColumn(((IPropertyHibernateDataSourceColumn) restColumn
							.getPropertyHibernateDataSourceColumn()).getProperty()));
					columns.add(clone);
				}
			}
		}

		// Aggregation columns go last, exactly as set through setAggregationColumnList.
		columns.addAll(aggregationColumnList);

		return columns;
	}

	/**
	 * Unlike the default descriptor, every base pillar column is replaced by a clone that groups
	 * by the same property, and the key order of the source map is kept.
	 */
	private void copyBasePillarColumns(Map<String, List<RestPropertyHibernateDataSourceColumn>> basePillarsColumnsMap,
			Map<String, List<RestPropertyHibernateDataSourceColumn>> columnsMap) {
		for (String simplePropertyName : basePillarsColumnsMap.keySet()) {
			List<RestPropertyHibernateDataSourceColumn> columns = new LinkedList<RestPropertyHibernateDataSourceColumn>();
			for (RestPropertyHibernateDataSourceColumn restColumn : basePillarsColumnsMap.get(simplePropertyName)) {
				RestPropertyHibernateDataSourceColumn clone = restColumn.clone();
				clone.setPropertyHibernateDataSourceColumn(new GroupingPropertyHibernateDataSourceColumn(((IPropertyHibernateDataSourceColumn) restColumn
						.getPropertyHibernateDataSourceColumn()).getProperty()));
				columns.add(clone);
			}
			columnsMap.put(simplePropertyName, columns);
		}
	}

	@Override
	public RestHibernateDataSource createRestHibernateDataSource(final List<RestPropertyHibernateDataSourceColumn> columns,
			final IMetaDataSource.RestrictionsCriteriaCallback callback, final String entity, final IDataSourceOrder order, final List<? extends IDataSourceFilter> filters) {
		return dataSourceBuilder.createRestHibernateDataSource(columns, callback, entity, order, filters);
	}

	@Override
	public RestHibernateDataSource createRestMultiEntityDataSource(final List<RestPropertyHibernateDataSourceColumn> columns,
			final IMetaDataSource.RestrictionsCriteriaCallback callback, final List<HibernateMultiEntityDataSourceRelation> relations, final String entity, final IDataSourceOrder order,
			final List<? extends IDataSourceFilter> filters) {
		return dataSourceBuilder.createMultiEntityDataSource(columns, callback, relations, entity, order, filters);
	}

	/**
	 * The list is stored as given and read on each prepareColumns call.
	 */
	public void setAggregationColumnList(List<RestPropertyHibernateDataSourceColumn> aggregationColumnList) {
		this.aggregationColumnList = aggregationColumnList;
	}
}
