/*
 * Rewrites query result rows after they are fetched. setColumns finds the columns that need
 * post-query processing and records their positions. parseData then replaces each such cell with
 * the object that column builds from the row's id and the entity class. Before any replacement,
 * parseData loads every uninitialized Hibernate proxy of a domain object found in the rows.
 * setColumns, setEntityName and setIdColumnIndex must be called before parseData. Rows are changed
 * in place and keep their order.
 */
package com.dradenor.suite.kernel.hibernate.interceptor;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPostQueryProcessingDataSourceColumn;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.FetchMode;
import org.hibernate.Hibernate;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * For each column containing {@link IPostQueryProcessingDataSourceColumn} performs 
 * post processing of the data fetched from DB and replaces the column values with the parsed record objects
 */
public class PostQueryProcessingInterceptor extends AbstractInterceptor implements Cloneable {

    private HibernateTemplate hibernateTemplate;
    private String entityName;
    private boolean postQueryProcessingColumnsPresent;
    private int idColumnIndex;
    /**
     * These are positions in the column list, not in the data row; parseData adds the tree-mode
     * offset when it reads a cell.
     */
    private List<Integer> postQueryProcessingColumnIds;

    public final Criterion interceptCriterion(Criterion mainCriterion) {
        return super.interceptCriterion(mainCriterion);
    }

    public final Projection interceptProjection(Projection projection) {
        return super.interceptProjection(projection);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Object[]> parseData(List<Object[]> data) {
        // This runs before the presence check, so domain-object proxies are loaded even when no
        // column needs processing.
        initializeProxies(data);

        if (isPostQueryProcessingColumnsPresent() && data.size() > 0) {
            assert entityName != null;
            List<Object[]> resultData = new ArrayList<Object[]>();
            List<Long> allObjectIds = new ArrayList<Long>();
            for (Object[] originalRecord : data) {
                // Each id cell must hold a Long, or the cast fails.
                allObjectIds.add((Long) originalRecord[idColumnIndex]);
            }
            assert allObjectIds.size() > 0;
            IEntity entity = MetadataUtil.getStaticEntityByName(entityName);

            // The map is keyed by id, so rows that share an id also share one IdClassPair; for
            // example, ids 4, 9, 4 give two entries.
            Map<Long, IdClassPair> objectMap = new HashMap<Long, IdClassPair>();
            for (Long objectId : allObjectIds) {
                objectMap.put(objectId, new IdClassPair(objectId, entity.getEntityClass()));
            }

            for (Object[] originalRecord : data) {
                Long recordId = ((Long) originalRecord[idColumnIndex]);
                IdClassPair recordIdClassPair = objectMap.get(recordId);
                for (int index : postQueryProcessingColumnIds) {
                    // In tree mode the data row carries one extra cell before the columns, so
                    // column 2 is read and written at slot 3. The id cell at idColumnIndex is not
                    // shifted.
                    int dataIndex = index + (isTreeMode ? 1 : 0);
                    // Unwraps a DefaultHibernateDataSourceColumn to reach the processing column,
                    // using the same test as setColumns.
                    IPostQueryProcessingDataSourceColumn column =
                            (IPostQueryProcessingDataSourceColumn) (getColumns().get(index) instanceof DefaultHibernateDataSourceColumn ? ((DefaultHibernateDataSourceColumn) getColumns().get(index)).getWrappedColumn() : getColumns().get(index));
                    // Cells that hold the no-permission marker are left as they are.
                    if (!"NO_PERMISSIONS_TO_VIEW".equals(originalRecord[dataIndex])) {
                        originalRecord[dataIndex] = column.parseObject(recordIdClassPair);
                    }
                }
                // The new list holds the same arrays that were changed in place, so the caller's
                // input rows show the new values too.
                resultData.add(originalRecord);
            }

            return resultData;
        }

        return data;
    }

    private void initializeProxies(List<Object[]> data) {
        for (Object[] originalRecord : data) {
            for (Object objToInitialize : originalRecord) {
                if (objToInitialize instanceof IDomainObject && !Hibernate.isInitialized(objToInitialize)) {
                    Hibernate.initialize(objToInitialize);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private void forceJoinedRelationsLoading(DetachedCriteria detachedCriteria, IEntity entity) {
        for (IRelation relation : entity.getRelations()) {
            detachedCriteria.setFetchMode(relation.getName(), FetchMode.JOIN);
        }
    }

    @Override
    public void setColumns(List<? extends IHibernateDataSourceColumn> columns) {
        // Both the flag and the index list are reset, so a later call reflects only the new
        // columns.
        postQueryProcessingColumnsPresent = false;
        postQueryProcessingColumnIds = new ArrayList<Integer>();
        for (IHibernateDataSourceColumn column : columns) {
            if (column instanceof IPostQueryProcessingDataSourceColumn || (column instanceof DefaultHibernateDataSourceColumn && ((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof IPostQueryProcessingDataSourceColumn)) {
                postQueryProcessingColumnsPresent = true;
                // indexOf gives the first equal column, so a column listed twice records that
                // first position twice.
                postQueryProcessingColumnIds.add(columns.indexOf(column));
            }
        }
        super.setColumns(columns);
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public boolean isPostQueryProcessingColumnsPresent() {
        return postQueryProcessingColumnsPresent;
    }

    public void setIdColumnIndex(int idColumnIndex) {
        this.idColumnIndex = idColumnIndex;
    }

    /**
     * @param hibernateTemplate the hibernateTemplate to set
     */
    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    @Override
    public PostQueryProcessingInterceptor clone() {
        // The copy gets only the template and the presence flag. setColumns, setEntityName and
        // setIdColumnIndex must be called on it before parseData, and it starts outside tree mode.
        PostQueryProcessingInterceptor interceptor = new PostQueryProcessingInterceptor();
        interceptor.hibernateTemplate = hibernateTemplate;
        interceptor.postQueryProcessingColumnsPresent = postQueryProcessingColumnsPresent;
        return interceptor;
    }

}
