/*
 * Replaces the cells of replaceable columns in query result rows with values those columns compute
 * from each row's id and the cell's current value. setColumns records which columns qualify.
 * parseData loads domain-object proxies, writes the distinct row ids into the
 * TEMP_TRANSACTIONAL_ID table, then lets each qualifying column prepare once and rewrite its cell
 * in every row. When such columns exist, setColumns, setEntityName, setIdColumnIndex and
 * setHibernateTemplate must all be called before parseData. Rows keep their order and are changed
 * in place.
 */
package com.dradenor.suite.kernel.hibernate.interceptor;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IReplaceableDataSourceColumn;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>For each column containing {@link IReplaceableDataSourceColumn} the column values are replaced by the column.</p> 
 */
public class ReplaceableColumnInterceptor extends AbstractInterceptor implements Cloneable {

    private HibernateTemplate hibernateTemplate;
    private String entityName;
    private boolean replaceableColumnsPresent;
    private int idColumnIndex;
    /**
     * These are positions in the column list; parseData adds one in tree mode to find the data
     * cell.
     */
    private List<Integer> replaceableColumnIds;

    public final Criterion interceptCriterion(Criterion mainCriterion) {
        return super.interceptCriterion(mainCriterion);
    }

    public final Projection interceptProjection(Projection projection) {
        return super.interceptProjection(projection);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Object[]> parseData(List<Object[]> data) {
        initializeProxies(data);

        if (isReplaceableColumnsPresent() && data.size() > 0) {
            List<Long> allObjectIds = new ArrayList<Long>();
            for (Object[] originalRecord : data) {
                allObjectIds.add((Long) originalRecord[idColumnIndex]);
            }
            // Fails with NullPointerException when setEntityName was never called.
            Preconditions.checkNotNull(entityName);
            // Staging comes before the column loop because each prepare below depends on it.
            stageIds(hibernateTemplate, allObjectIds);
            List<Object[]> resultData = new ArrayList<Object[]>();
            // Columns form the outer loop and rows the inner one, so prepare runs once per column
            // and all of a column's cells are replaced before the next column starts.
            for (int index : replaceableColumnIds) {
                // For example, column 1 in tree mode is read and written at data slot 2, while the
                // id cell at idColumnIndex is not shifted.
                int dataIndex = index + (isTreeMode ? 1 : 0);
                IReplaceableDataSourceColumn column =
                        (IReplaceableDataSourceColumn) (getColumns().get(index) instanceof DefaultHibernateDataSourceColumn ? ((DefaultHibernateDataSourceColumn) getColumns().get(index)).getWrappedColumn() : getColumns().get(index));

                column.prepare();

                for (Object[] originalRecord : data) {
                    Long recordId = (Long) originalRecord[idColumnIndex];
                    // Cells that hold the no-permission marker are kept. All other cells take what
                    // replace returns for the row id and the old value.
                    if (!"NO_PERMISSIONS_TO_VIEW".equals(originalRecord[dataIndex])) {
                        originalRecord[dataIndex] = column.replace(recordId, originalRecord[dataIndex]);
                    }
                }
            }

            // Copies the same row arrays into a new list, so the input list sees the replaced
            // values as well.
            for (Object[] curRecord : data) {
                resultData.add(curRecord);
            }
            return resultData;
        }

        return data;
    }

    /**
     * Replaces the content of TEMP_TRANSACTIONAL_ID by the given ids (each once), which the columns'
     * prepare reads (and those of SeparateQueryColumnInterceptor's specific columns).
     */
    static void stageIds(HibernateTemplate hibernateTemplate, final List<Long> ids) {
        // Runs as one callback on the template's session: a DELETE, then one INSERT per distinct
        // id in first-seen order. For example, ids 5, 7, 5 insert 5 then 7. A null id fails when
        // setLong unboxes it.
        hibernateTemplate.execute(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                session.createSQLQuery("DELETE FROM TEMP_TRANSACTIONAL_ID").executeUpdate();
                for (Long id : new LinkedHashSet<Long>(ids)) {
                    session.createSQLQuery("INSERT INTO TEMP_TRANSACTIONAL_ID(ID) VALUES (?)").setLong(0, id).executeUpdate();
                }
                return null;
            }
        });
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

    @Override
    public void setColumns(List<? extends IHibernateDataSourceColumn> columns) {
        // The flag and list are reset first, so calling again with a different list drops the
        // positions found before.
        replaceableColumnsPresent = false;
        replaceableColumnIds = new ArrayList<Integer>();

        for (IHibernateDataSourceColumn column : columns) {
            if (column instanceof IReplaceableDataSourceColumn || (column instanceof DefaultHibernateDataSourceColumn && ((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof IReplaceableDataSourceColumn)) {
                replaceableColumnsPresent = true;
                // indexOf returns the first equal column, so a column present twice records that
                // position twice.
                replaceableColumnIds.add(columns.indexOf(column));
            }
        }
        super.setColumns(columns);
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public boolean isReplaceableColumnsPresent() {
        return replaceableColumnsPresent;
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
    public ReplaceableColumnInterceptor clone() {
        // The copy shares only the template and the presence flag. Columns, entity name and id
        // column index must be set on it again, and tree mode starts off.
        ReplaceableColumnInterceptor interceptor = new ReplaceableColumnInterceptor();
        interceptor.hibernateTemplate = hibernateTemplate;
        interceptor.replaceableColumnsPresent = replaceableColumnsPresent;
        return interceptor;
    }


}
