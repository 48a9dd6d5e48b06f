/*
 * Holds the query settings of a data source (columns, extra columns, filters, order, entity name,
 * parent alias, metadata provider and property accessor strategy) for subclasses to read through
 * the getters. Each public read operation runs in a read-only Spring transaction and calls an
 * abstract hook that a subclass implements. A DataSourceException from a hook passes through
 * unchanged, and any other exception is wrapped in one. collectAllChildren flattens a tree by
 * calling selectOneLevel again for every row that reports children. The entity name must be set to
 * a non-empty value before the getter is used.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.DelimeteredPropertyAccessorStrategy;
import com.dradenor.suite.datasource.IPropertyAccessorStrategy;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.ITreeDataSource;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.datasource.TreeRowForAllLevels;
import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract data source provides standard SQL(SELECT, WHERE etc.) operations
 *
 */

public abstract class AbstractDataSource implements IMetaDataSource {
    /**
     * The visible columns; null until setColumns is called.
     */
    private List<? extends IDataSourceColumn> columns;
    private List<? extends IDataSourceColumn> extraColumns;
    private List<? extends IDataSourceFilter> filters;
    /**
     * The sort order passed to the subclass; null until setOrder is called.
     */
    private IDataSourceOrder order;
    protected IMetadataProvider metadataProvider;
    protected String entityName;
    protected String parentAlias;
    /**
     * Starts with a delimitered strategy, and the setter refuses null, so the getter never returns
     * null.
     */
    private IPropertyAccessorStrategy propertyAccessorStrategy = new DelimeteredPropertyAccessorStrategy();

    @Transactional(readOnly = true)
    public int getRecordCount(boolean treeMode) throws DataSourceException {
        // Each public read method follows this pattern: run the hook, let DataSourceException
        // through, and wrap anything else with a generic message.
        try {
            return getSelectedRecordCount(treeMode);
        } catch (DataSourceException pe) {
            // Rethrown as-is so a DataSourceException from the hook is not wrapped a second time
            // by the generic catch below.
            throw pe;
        } catch (Exception ex) {
            // The original exception is kept as the cause, so runtime errors from the subclass
            // query reach callers as a checked DataSourceException.
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), ex);
        }
    }

    public int getRecordCount() throws DataSourceException {
        // The no-argument form counts in flat (non-tree) mode.
        return getRecordCount(false);
    }

    @Transactional(readOnly = true)
    public List<ITreeRowForAllLevels> getAllChildren(ITreeRowForOneLevel ownerRow, Integer levelsDepth) throws DataSourceException {
        // Passes 0 as the count that fetches all rows of a level, with this source as the tree to
        // walk.
        return collectAllChildren(this, ownerRow, levelsDepth, 0);
    }

    /**
     * The rows below the owner row, level by level, down to levelsDepth levels (all for null).
     *
     * @param allCount the count that makes selectOneLevel return all rows of a level
     */
    public static List<ITreeRowForAllLevels> collectAllChildren(ITreeDataSource dataSource, ITreeRowForOneLevel ownerRow,
            Integer levelsDepth, int allCount) throws DataSourceException {
        List<ITreeRowForAllLevels> result = new ArrayList<ITreeRowForAllLevels>();
        // Null means no depth limit; a depth of 0 or less returns an empty list without querying.
        if (levelsDepth == null || levelsDepth > 0) {
            // Each level is fetched from position 0, so no rows of a level are skipped.
            for (ITreeRowForOneLevel child : dataSource.selectOneLevel(ownerRow, 0, allCount)) {
                // Copies the child's cells and flags into a flattened row and records the owner's
                // object with it, so each row still knows its parent.
                result.add(new TreeRowForAllLevels(child.getObject(), child.getCells(), child.isSatisfyFilter(),
                        child.isSatisfyBusinessRule(), child.hasChildren(), ownerRow.getObject()));
                // Rows without children are not queried further, which saves one selectOneLevel
                // call per leaf.
                if (child.hasChildren()) {
                    // Each child is followed directly by its own descendants (depth-first). For
                    // example, a depth of 2 returns the children, each followed by its own
                    // children; the grandchildren get 0 and stop there.
                    result.addAll(collectAllChildren(dataSource, child, levelsDepth == null ? null : levelsDepth - 1, allCount));
                }
            }
        }
        return result;
    }

    /**
     * Hook behind getRecordCount; treeMode is passed through unchanged.
     */
    protected abstract int getSelectedRecordCount(boolean treeMode);

    @Transactional(readOnly = true)
    public List<IdEntity> getRecordIds() throws DataSourceException {
        try {
            return getSelectedRecordIds();
        } catch (DataSourceException pe) {
            throw pe;
        } catch (Exception ex) {
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), ex);
        }
    }

    /**
     * Hook behind getRecordIds.
     */
    protected abstract List<IdEntity> getSelectedRecordIds();

    @Transactional(readOnly = true)
    public List<IdEntity> getRecordIdsByParent(ITreeRowForOneLevel parentRow) throws DataSourceException {
        try {
            return getSelectedRecordIdsByParent(parentRow);
        } catch (DataSourceException pe) {
            throw pe;
        } catch (Exception ex) {
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), ex);
        }
    }

    @Transactional(readOnly = true)
    public List<IdEntity> getRecordIdsByParentIncludingFullHierarchy(ITreeRowForOneLevel parentRow) throws DataSourceException {
        try {
            return getSelectedRecordIdsByParentIncludingFullHierarchy(parentRow);
        } catch (DataSourceException pe) {
            throw pe;
        } catch (Exception ex) {
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), ex);
        }
    }

    /**
     * Hook behind getRecordIdsByParent, for the rows directly under the given parent.
     */
    protected abstract List<IdEntity> getSelectedRecordIdsByParent(ITreeRowForOneLevel parentRow);

    /**
     * Hook behind getRecordIdsByParentIncludingFullHierarchy.
     */
    protected abstract List<IdEntity> getSelectedRecordIdsByParentIncludingFullHierarchy(ITreeRowForOneLevel parentRow);

    @Transactional(readOnly = true)
    public List<IRow> select(int start, int count) throws DataSourceException {
        try {
            return doSelect(start, count);
        } catch (DataSourceException pe) {
            throw pe;
        } catch (Exception ex) {
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), ex);
        }
    }

    /**
     * Hook behind select; start and count are passed through unchanged.
     */
    protected abstract List<IRow> doSelect(int start, int count);

    /**
     * Hook behind selectOneLevel, which collectAllChildren calls once for each row that has
     * children.
     */
    protected abstract List<ITreeRowForOneLevel> doSelectOneLevel(ITreeRowForOneLevel parent, int start, int count);

    @Transactional(readOnly = true)
    public List<ITreeRowForOneLevel> selectOneLevel(ITreeRowForOneLevel parent, int start, int count) throws DataSourceException {
        try {
            return doSelectOneLevel(parent, start, count);
        } catch (DataSourceException pe) {
            throw pe;
        } catch (Exception ex) {
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), ex);
        }
    }

    /**
     * Hook behind find, which returns flattened tree rows.
     */
    protected abstract List<ITreeRowForAllLevels> doFind(int start, int count);

    @Transactional(readOnly = true)
    public List<ITreeRowForAllLevels> find(int start, int count) throws DataSourceException {
        try {
            return doFind(start, count);
        } catch (DataSourceException pe) {
            throw pe;
        } catch (Exception ex) {
            throw new DataSourceException(new TranslatableLabel("Error selecting data from DB.", false), ex);
        }
    }

    public void setColumns(List<? extends IDataSourceColumn> columns) {
        this.columns = columns;
    }

    public void setFilter(List<? extends IDataSourceFilter> filters) {
        this.filters = filters;
    }

    /**
     * After a reset, getFilters returns null, so subclasses must handle a null filter list.
     */
    public void resetFilter() {
        this.filters = null;
    }

    public void setOrder(IDataSourceOrder order) {
        this.order = order;
    }

    public IDataSourceOrder getOrder() {
        return order;
    }

    @Override
    @Required
    public void setMetadataProvider(IMetadataProvider metadataProvider) {
        this.metadataProvider = metadataProvider;
    }

    @Override
    @Required
    public void setEntityName(String entityName) {
        // Fails at once on null or empty, so a bad name is caught when the source is configured
        // rather than when it queries.
        if (entityName == null || entityName.equals("")) {
            throw new IllegalArgumentException();
        }
        this.entityName = entityName;
    }

    @Override
    public void setParentAlias(String parentAlias) {
        this.parentAlias = parentAlias;
    }

    /**
     * Columns selected besides the visible ones, e.g. for operations on the rows.
     */
    public void setExtraColumns(List<? extends IDataSourceColumn> extraColumns) {
        this.extraColumns = extraColumns;
    }

    public List<? extends IDataSourceColumn> getExtraColumns() {
        return extraColumns;
    }

    public List<? extends IDataSourceColumn> getColumns() {
        return columns;
    }

    public String getEntityName() {
        // This check runs only when Java assertions are enabled; otherwise an unset name is
        // returned as null.
        assert !(entityName == null || entityName.equals("")) : "field entityName must be specified.";
        return entityName;
    }

    public List<? extends IDataSourceFilter> getFilters() {
        return filters;
    }

    public String getParentAlias() {
        return parentAlias;
    }

    public IPropertyAccessorStrategy getPropertyAccessorStrategy() {
        assert propertyAccessorStrategy != null : "propertyAccessorStrategy is null";
        return propertyAccessorStrategy;
    }

    public void setPropertyAccessorStrategy(IPropertyAccessorStrategy propertyAccessorStrategy) {
        // Refuses null so the field keeps a usable strategy.
        if (propertyAccessorStrategy == null) {
            throw new IllegalArgumentException();
        }

        this.propertyAccessorStrategy = propertyAccessorStrategy;
    }
}
