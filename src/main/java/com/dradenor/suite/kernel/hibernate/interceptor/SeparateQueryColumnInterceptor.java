/*
 * Fills selected columns of already loaded result rows with values fetched by extra queries.
 * setColumns records which column positions hold separate-query columns, either directly or
 * wrapped in DefaultHibernateDataSourceColumn. parseData first initializes any uninitialized
 * domain-object proxies in the rows. It then collects every record id from idColumnIndex and
 * builds one id-to-value map per recorded column. It writes each column's transformed value into
 * the rows in place. If any separate-query column is present, setColumns, setEntityName,
 * setIdColumnIndex and setHibernateTemplate must all run before parseData.
 */
package com.dradenor.suite.kernel.hibernate.interceptor;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.ISeparateQueryDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.ISeparateSpecificQueryDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p/>
 * Specifies interceptor for filling {@link ISeparateQueryDataSourceColumn} simple property single columns projections.
 * Interceptor should be declared in the datasource's intercepors list
 * like follows: <pre>{@code
 * separateQueryColumnInterceptor = :spring-ref:`separateQueryColumnInterceptor`
 * interceptors = [ separateQueryColumnInterceptor]
 * }</pre>
 *
 */
public class SeparateQueryColumnInterceptor extends AbstractInterceptor implements Cloneable {

    /**
     * True once setColumns finds at least one separate-query column; when false, parseData returns
     * its input unchanged after loading proxies.
     */
    private boolean separateQueryColumnsPresent;
    private String entityName;
    /**
     * Cell in every data row that holds the record id; it is cast to Long, so any other type there
     * throws ClassCastException.
     */
    private int idColumnIndex;
    /**
     * Positions within getColumns(), not within data rows; in tree mode the matching row cell is
     * one further right.
     */
    private List<Integer> separateQueryColumnIds;
    private HibernateTemplate hibernateTemplate;

    @Override
    public final Criterion interceptCriterion(final Criterion mainCriterion) {
        return super.interceptCriterion(mainCriterion);
    }

    @Override
    public final Projection interceptProjection(final Projection projection) {
        return super.interceptProjection(projection);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Object[]> parseData(final List<Object[]> data) {
        // Runs before the presence check, so lazy domain objects in the rows are loaded inside the
        // read-only transaction even when no column needs filling.
        initializeProxies(data);
        if (isSeparateQueryColumnsPresent() && data.size() > 0) {
            Preconditions.checkNotNull(entityName);
            List<Object[]> resultData = new ArrayList<Object[]>();
            List<Long> allObjectIds = new ArrayList<Long>();
            for (Object[] originalRecord : data) {
                allObjectIds.add((Long) originalRecord[idColumnIndex]);
            }
            Preconditions.checkState(allObjectIds.size() > 0);
            IEntity entity = MetadataUtil.getStaticEntityByName(entityName);
            for (int index : separateQueryColumnIds) {
                // In tree mode rows carry one extra leading cell, so column index 2 is read and
                // written at row cell 3.
                int dataIndex = index + (isTreeMode ? 1 : 0);
                // Uses the same unwrapping test as setColumns, so every recorded index casts to
                // ISeparateQueryDataSourceColumn.
                ISeparateQueryDataSourceColumn column = (ISeparateQueryDataSourceColumn) (getColumns().get(index) instanceof DefaultHibernateDataSourceColumn
                        ? ((DefaultHibernateDataSourceColumn) getColumns().get(index)).getWrappedColumn()
                        : getColumns().get(index));
                Map<Long, Object> colMapValues = new HashMap<Long, Object>();
                if (column instanceof ISeparateSpecificQueryDataSourceColumn) {
                    // Specific columns build their whole map themselves from the staged ids, and
                    // the while loop below is skipped for them.
                    ReplaceableColumnInterceptor.stageIds(hibernateTemplate, allObjectIds);
                    colMapValues.putAll(((ISeparateSpecificQueryDataSourceColumn) column).prepareSpecificMap());
                }
                int i = 0;
                // ids are queried in chunks of at most 10000
                while (!(column instanceof ISeparateSpecificQueryDataSourceColumn) && i < allObjectIds.size()) {
                    // Ids go in chunks of 10000 per query; 25000 ids give the ranges 0–10000,
                    // 10000–20000 and 20000–25000.
                    Object[] subIdsCopy = Arrays.copyOfRange(allObjectIds.toArray(), i, Math.min(i + 10000, allObjectIds.size()));
                    i = Math.min(i + 10000, allObjectIds.size());
                    // Each column gets its own query alias, such as sepCol_3 for column 3. The
                    // query selects the entity id and the column's projection, restricted to the
                    // ids in the current chunk.
                    DetachedCriteria columnCriteria = new CriteriaBuilder(hibernateTemplate)
                            .setEntityName(entityName)
                            .setAlias("sepCol_" + index)
                            .createCustomDetachedCriteria();
                    columnCriteria.setProjection(AdvancedProjections.projectionList()
                            .add(AdvancedProjections.id())
                            .add(column.createSeparateProjection(new DetachedCriteriaProxy(columnCriteria), entity)));
                    columnCriteria.add(AdvancedRestrictions.in("id", subIdsCopy));
                    for (Object row : hibernateTemplate.findByCriteria(columnCriteria)) {
                        Object[] colValue = (Object[]) row;
                        // Each result row is an (id, value) pair; a repeated id keeps the last
                        // value read.
                        colMapValues.put((Long) colValue[0], colValue[1]);
                    }
                }
                for (Object[] originalRecord : data) {
                    Long recordId = (Long) originalRecord[idColumnIndex];
                    // A record whose id is missing from the map is passed to transform as null.
                    // Cells already holding the permission marker keep it.
                    if (!PermissionInterceptor.NO_PERMISSIONS_TO_VIEW_VALUE_DATA_MARKER.equals(originalRecord[dataIndex])) { //do not transform no permission value data
                        originalRecord[dataIndex] = column.transform(colMapValues.get(recordId));
                    }
                }
            }
            // Copies only references: resultData holds the same arrays as data, which were already
            // changed in place.
            for (Object[] curRecord : data) {
                resultData.add(curRecord);
            }
            return resultData;
        }
        return data;
    }

    private void initializeProxies(final List<Object[]> data) {
        for (Object[] originalRecord : data) {
            for (Object objToInitialize : originalRecord) {
                if (objToInitialize instanceof IDomainObject && !Hibernate.isInitialized(objToInitialize)) {
                    Hibernate.initialize(objToInitialize);
                }
            }
        }
    }

    @Override
    public void setColumns(final List<? extends IHibernateDataSourceColumn> columns) {
        this.separateQueryColumnsPresent = false;
        this.separateQueryColumnIds = new ArrayList<Integer>();
        for (IHibernateDataSourceColumn column : columns) {
            if (column instanceof ISeparateQueryDataSourceColumn || (column instanceof DefaultHibernateDataSourceColumn
                    && ((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof ISeparateQueryDataSourceColumn)) {
                this.separateQueryColumnsPresent = true;
                // indexOf returns the first equal element, so a column that appears twice is
                // recorded twice at its first position.
                this.separateQueryColumnIds.add(columns.indexOf(column));
            }
        }
        // The separate-query indexes are computed before the columns are handed to the superclass.
        super.setColumns(columns);
    }

    public void setEntityName(final String entityName) {
        this.entityName = entityName;
    }

    public boolean isSeparateQueryColumnsPresent() {
        return separateQueryColumnsPresent;
    }

    public void setIdColumnIndex(final int idColumnIndex) {
        this.idColumnIndex = idColumnIndex;
    }

    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    @Override
    public SeparateQueryColumnInterceptor clone() {
        // The copy shares only the template and the presence flag; its column indexes, entity name
        // and id index stay unset until the setters run on it.
        final SeparateQueryColumnInterceptor clonedInterceptor = new SeparateQueryColumnInterceptor();
        clonedInterceptor.hibernateTemplate = this.hibernateTemplate;
        clonedInterceptor.separateQueryColumnsPresent = this.separateQueryColumnsPresent;
        return clonedInterceptor;
    }

}
