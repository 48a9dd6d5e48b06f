/*
 * Selects a page of segment rows ordered by an aggregated property and returns each business
 * entity at most once. prepareColumns builds the column list from base pillar columns, segment
 * columns, an optional sort column and a resourceId column. The create methods build data sources
 * through the builder. doSelect reads from the data source stored by setSegmentDataSource, which
 * must be called before doSelect or getColumnContainer. selectWithFrames drops duplicate ids and
 * reads further frames until the page is full.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.AggregationPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.datasource.ColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class OrderingSingleSelectDescriptor extends SingleSelectDescriptor {

	/**
	 * Property wrapped in the aggregation column in selectWithFrames, using MIN when ascending and
	 * MAX otherwise.
	 */
	private String orderingProperty;
	private boolean isAscendingOrdering;
	private String businessEntityPathToId;
	protected RestHibernateDataSource segmentDataSource;


	public void setOrderingProperty(String orderingProperty) {
		this.orderingProperty = orderingProperty;
	}


	public void setAscendingOrdering(boolean ascendingOrdering) {
		this.isAscendingOrdering = ascendingOrdering;
	}


	@Override
	public List<IRow> doSelect(int start, int count, BusinessRuleDescriptor businessRule) {
		return selectWithFrames(start, count, businessRule);
	}


	@Override
	public List<RestPropertyHibernateDataSourceColumn> prepareColumns(
			Map<String, List<RestPropertyHibernateDataSourceColumn>> basePillarsColumnsMap,
			List<RestPropertyHibernateDataSourceColumn> segmentColumns, PropertyHibernateDataSourceOrder order, String rollup) {
		// A LinkedHashMap keeps the base pillar groups in insertion order, and the flattened list
		// below follows that order.
		Map<String, List<RestPropertyHibernateDataSourceColumn>> columnsMap = new LinkedHashMap<String, List<RestPropertyHibernateDataSourceColumn>>();
		copyDefaultBasePillarColumns(basePillarsColumnsMap, columnsMap);

		// Only a non-null rollup rewrites the copied column properties.
		if (rollup != null) {
			changeColumnsProperties(rollup, columnsMap);
		}

		List<RestPropertyHibernateDataSourceColumn> columns = new LinkedList<RestPropertyHibernateDataSourceColumn>();
		for (String propertyName : columnsMap.keySet()) {
			columns.addAll(columnsMap.get(propertyName));
		}
		columns.addAll(segmentColumns);

		// The sort column is appended as ORDERING_COLUMN only when getOrderingColumn finds no
		// column for its property, so the same property is not selected a second time.
		if (order != null) {
			IPropertyHibernateDataSourceColumn ordColumn = getOrderingColumn(columns, order.getSortColumn().getProperty());
			if (ordColumn == null) {
				RestPropertyHibernateDataSourceColumn orderingColumn = new RestPropertyHibernateDataSourceColumn();
				orderingColumn.setDtoFieldName("ORDERING_COLUMN");
				orderingColumn.setPropertyHibernateDataSourceColumn(order.getSortColumn());

				columns.add(orderingColumn);
			}
		}

		// Always appended last, whether or not there is an order: resourceId selects
		// businessEntityPathToId, so that path must be set before columns are prepared.
		RestPropertyHibernateDataSourceColumn orderingColumn = new RestPropertyHibernateDataSourceColumn();
		orderingColumn.setDtoFieldName("resourceId");
		orderingColumn.setPropertyHibernateDataSourceColumn(new PropertyHibernateDataSourceColumn(businessEntityPathToId));
		columns.add(orderingColumn);
		return columns;
	}


	@Override
	public List<IHibernateDataSourceFilter> getAdditionalFilters(
			List<RestPropertyHibernateDataSourceColumn> basePillarColumns) {
		// Returns an immutable empty list, so this descriptor adds no filters and callers cannot
		// add to the result.
		return Collections.emptyList();
	}


	// Reads frames of rows until count rows with distinct ids are collected or the data runs out
	private List<IRow> selectWithFrames(int start, int count, BusinessRuleDescriptor businessRule) {
		List<IRow> rows = new ArrayList<IRow>();

		// Holds the ids seen in this call only, so an id can reappear on another page. A null id
		// counts as one value, so at most one row without an id is kept.
		Set<String> basePillarId = new HashSet<String>();
		AggregationPropertyHibernateDataSourceColumn aggColumn = new AggregationPropertyHibernateDataSourceColumn(orderingProperty);
		AggregationPropertyHibernateDataSourceColumn.AggregateFunctions aggregateProjection = isAscendingOrdering
				? AggregationPropertyHibernateDataSourceColumn.AggregateFunctions.MIN
				: AggregationPropertyHibernateDataSourceColumn.AggregateFunctions.MAX;
		aggColumn.setAggregateFunction(aggregateProjection);
		String customAlias = "SubSel";
		String propertyWithCustomAlias;
		// Picks the property paired with the custom alias: with a rollup it comes from the
		// segment's field columns, otherwise from the first additional pillar when there are any,
		// and otherwise from the base pillar.
		if (businessRule.getRollup() != null) {
			propertyWithCustomAlias = basePillarPropertyService.getSimpleProperty(segmentDataSource.getColumnsContainer().getFieldColumns());
		} else if (businessRule.getAdditionalPillars() != null) {
			propertyWithCustomAlias = basePillarColumnsAggregator.getBasePillarProperty(businessRule.getModule(), businessRule.getAdditionalPillars().get(0));
		} else {
			propertyWithCustomAlias = basePillarColumnsAggregator.getBasePillarProperty(businessRule.getModule(), businessRule.getBasePillar());
		}
		int startDelta = 0;
		// Example with start 0 and count 3: the frame at offset 0 has ids A, A, B and yields rows
		// A and B. The frame is full, so the next is read at offset 3 with ids B, C, D; B is
		// skipped, C fills the page and D ends the loop. A count of zero or less returns an empty
		// list without querying.
		while (rows.size() < count) {
			List<IRow> frame = segmentDataSource.selectWithAggregationColumn(start + startDelta, count, aggColumn, customAlias, propertyWithCustomAlias);
			for (IRow row : frame) {
				String idCell = null;
				// Among rows with the same id, the first one met in query order is kept.
				if (row.getCells().get(getIdColumnIndex(segmentDataSource)).getObject() != null) {
					idCell = row.getCells().get(getIdColumnIndex(segmentDataSource)).getObject().toString();
				}
				if (basePillarId.add(idCell)) {
					if (rows.size() < count) {
						rows.add(row);
					} else {
						break;
					}
				} else if (rows.size() >= count) {
					break;
				}
			}
			// A frame shorter than count means the data has run out; a full frame may hide more
			// distinct ids, so the offset moves on by count.
			if (frame.size() < count) {
				break;
			}
			startDelta += count;
		}

		return rows;
	}


	/**
	 * Returns the position of the first column whose DTO field name is id, or 0 when there is
	 * none, in which case the first column serves as the id.
	 */
	private int getIdColumnIndex(RestHibernateDataSource segmentDataSource){
		int index = 0;
		for(RestPropertyHibernateDataSourceColumn column: segmentDataSource.getColumnsContainer().getFieldColumns()){
			if("id".equals(column.getDtoFieldName())){
				index = segmentDataSource.getColumnsContainer().getFieldColumns().indexOf(column);
				break;
			}
		}
		return index;
	}

	/**
	 * Overrides the plain variant so that single-entity segment data sources are built as
	 * RestHibernateWithCustomSubSelectAlias.
	 */
	@Override
	public RestHibernateDataSource createRestHibernateDataSource(
			List<RestPropertyHibernateDataSourceColumn> columns,
			IMetaDataSource.RestrictionsCriteriaCallback callback, String entityName,
			IDataSourceOrder order, List<? extends IDataSourceFilter> filters) {
		return dataSourceBuilder.createRestHibernateWithCustomSubSelectAlias(columns, callback, entityName, order, filters);
	}


	@Override
	public RestHibernateDataSource createRestMultiEntityDataSource(
			List<RestPropertyHibernateDataSourceColumn> columns,
			IMetaDataSource.RestrictionsCriteriaCallback callback,
			List<HibernateMultiEntityDataSourceRelation> entityNames, String entityName,
			IDataSourceOrder order, List<? extends IDataSourceFilter> filters) {
		return dataSourceBuilder.createMultiEntityDataSource(columns, callback, entityNames, entityName, order, filters);
	}


	/**
	 * Reads segmentDataSource, so setSegmentDataSource must have been called first.
	 */
	@Override
	public ColumnsContainer getColumnContainer() {
		return segmentDataSource.getColumnsContainer();
	}


	@Override
	public void setSegmentDataSource(RestHibernateDataSource segmentDataSource) {
		this.segmentDataSource = segmentDataSource;
	}

	/**
	 * Path to the entity id, which prepareColumns selects as resourceId.
	 */
	@Required
	public void setBusinessEntityPathToId(String businessEntityPathToId) {
		this.businessEntityPathToId = businessEntityPathToId;
	}


	public String getBusinessEntityPathToId() {
		return businessEntityPathToId;
	}

}
