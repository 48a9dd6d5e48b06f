/*
 * Sets up plain, non-grouping columns and selects rows for a segment query. prepareColumns builds
 * the projected list in this order: base pillar columns (copied by the inherited
 * copyDefaultBasePillarColumns, and rewritten when a rollup is given), then the segment columns,
 * then an ORDERING_COLUMN when the sort property is not already projected, and last a resourceId
 * column on the entity id. A data source is built through the inherited dataSourceBuilder.
 * setSegmentDataSource must be called before doSelect or getColumnContainer, since both read that
 * field.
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
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.datasource.ColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DefaultSingleSelectDescriptor extends SingleSelectDescriptor {

   /** "id" */
   private static final String ID = "id";
   /** segmentDataSource */
   private RestHibernateDataSource segmentDataSource;

   @Override
   public List<IHibernateDataSourceFilter> getAdditionalFilters(
         final List<RestPropertyHibernateDataSourceColumn> basePillarColumns) {
      return Collections.emptyList();
   }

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
      // The business rule argument is not used; rows come from a plain paged select on the stored
      // data source.
      return segmentDataSource.select(start, count);
   }

   @Override
   public List<RestPropertyHibernateDataSourceColumn> prepareColumns(
         Map<String, List<RestPropertyHibernateDataSourceColumn>> basePillarsColumnsMap,
         List<RestPropertyHibernateDataSourceColumn> segmentColumns, PropertyHibernateDataSourceOrder order, String rollup) {

      Map<String, List<RestPropertyHibernateDataSourceColumn>> columnsMap = new LinkedHashMap<String, List<RestPropertyHibernateDataSourceColumn>>();

      copyDefaultBasePillarColumns(basePillarsColumnsMap, columnsMap);

      if (rollup != null) {
         changeColumnsProperties(rollup, columnsMap);
      }

      List<RestPropertyHibernateDataSourceColumn> columns = new LinkedList<RestPropertyHibernateDataSourceColumn>();

      // Base pillar groups are added in the key order of the incoming map, ahead of the segment
      // columns.
      for (String simplePropertyName : basePillarsColumnsMap.keySet()) {
         columns.addAll(columnsMap.get(simplePropertyName));
      }

      columns.addAll(segmentColumns);

      if (order != null) {
         // When no projected column has the sort property, the sort column is added under the DTO
         // name ORDERING_COLUMN so the query can still sort by it.
         final IPropertyHibernateDataSourceColumn ordColumn = getOrderingColumn(columns, order.getSortColumn().getProperty());

         if (ordColumn == null) {
            RestPropertyHibernateDataSourceColumn orderingColumn = new RestPropertyHibernateDataSourceColumn();
            orderingColumn.setDtoFieldName("ORDERING_COLUMN");
            orderingColumn.setPropertyHibernateDataSourceColumn(order.getSortColumn());
            columns.add(orderingColumn);
         }
      }

      // The id column reuses the prefix of the first segment column's property before the first
      // '#', so "segment#name" gives "segment#id" and "name" gives "name#id". An empty
      // segmentColumns throws IndexOutOfBoundsException, and a first column that is not a
      // PropertyHibernateDataSourceColumn throws ClassCastException.
      RestPropertyHibernateDataSourceColumn orderingColumn = new RestPropertyHibernateDataSourceColumn();
      orderingColumn.setDtoFieldName("resourceId");
      orderingColumn.setPropertyHibernateDataSourceColumn(new PropertyHibernateDataSourceColumn(
            ((PropertyHibernateDataSourceColumn) segmentColumns.get(0).getPropertyHibernateDataSourceColumn()).getProperty()
                  .split("#")[0] + '#' + ID));
      columns.add(orderingColumn);

      return columns;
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
      // The multi-entity variant also passes the relations that join the extra entities.
      return dataSourceBuilder.createMultiEntityDataSource(columns, callback, relations, entity, order, filters);
   }
}
