/*
 * Serves an in-memory tree of object records, read from an IObjectDataModel, as an IDataSource
 * with visible columns, property filters, one sort column and paging. select flattens the whole
 * tree and pages over the filtered, sorted records. selectOneLevel pages over one level's children
 * without filtering. find walks the tree depth-first and keeps records that match or have matching
 * descendants. Columns, filters and sort are set beforehand through the setters and shared by
 * every query, and each query caches the data it read for getRecordCount; the ID lookup methods
 * throw UnsupportedException.
 */
package com.dradenor.suite.kernel.object.datasource;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.Cell;
import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectDataModel;
import com.dradenor.suite.datasource.IObjectRecord;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.datasource.Row;
import com.dradenor.suite.datasource.TreeRowForAllLevels;
import com.dradenor.suite.datasource.TreeRowForOneLevel;
import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.datasource.projection.IPropertyDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.AbstractDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.object.datasource.column.AbstractPropertyDataSourceColumn;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class ObjectDataSource implements IDataSource {

    /**
     * Supplies the record tree; select, selectOneLevel and find call getModel every time, while
     * getRecordCount calls it only while the cache below is empty.
     */
    protected IObjectDataModel objectDataModel;

    /**
     * Data read by the most recent query, or by the first count, so getRecordCount counts the same
     * data the last page came from instead of asking the model again.
     */
    protected IObjectData objectDataCachedForRecordsCount;

    /**
     * Stays null until setSortColumn or setOrder is called; while it is null, or while it matches
     * no column in the index map, records keep their model order.
     */
    private IPropertyDataSourceColumn sortColumn;

    private boolean ascendingOrder;

    /**
     * Visible columns; their order fixes the order of cells in every row, and in select and
     * selectOneLevel their positions also serve as the record cell indexes.
     */
    private List<PropertyDataSourceColumn> columns;
    private List<? extends IDataSourceColumn> extraColumns;

    /**
     * Combined with AND; null or empty lets every record pass.
     */
    private List<IPropertyDataSourceFilter> filterItems;
    
    public ObjectDataSource(IObjectData objectData) {
        super();

        if (objectData == null) {
            throw new InfrastructureException(new TranslatableLabel("Object data cannot be null", false));
        }

        // Wrapping the data means every query receives this same instance.
        objectDataModel = new SimpleObjectDataModel(objectData);
    }

    public ObjectDataSource(IObjectDataModel objectDataModel) {
        super();

        if (objectDataModel == null) {
            throw new InfrastructureException(new TranslatableLabel("Object data model cannot be null", false));
        }
        this.objectDataModel = objectDataModel;
    }

    @Override
    public int getRecordCount() throws DataSourceException {
        return getRecordCount(false);
    }

    /**
     * Counts records at every tree level that pass the filters on their own, as select does; a
     * parent whose only matches are its descendants is not counted.
     */
    public int getRecordCount(boolean treeMode) throws DataSourceException {

        int result = 0;

        // Fetched only when no query has run yet; after that the count follows the data of the
        // last query.
        if (objectDataCachedForRecordsCount == null) {
            objectDataCachedForRecordsCount = objectDataModel.getModel();
        }

        if (objectDataCachedForRecordsCount.getRecords() != null) {

            List<IObjectRecord> curChildRecords = new ArrayList<IObjectRecord>();
            treeToPlainConversion(objectDataCachedForRecordsCount.getRecords(), curChildRecords);

            // Maps each column to its own position in the column list, the same cell indexes that
            // select uses.
            Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap = getColumnIndexMap(getColumns(), getColumns());

            if (curChildRecords != null) {
                for (IObjectRecord curRecord : curChildRecords) {
                    result += isRecordFilterSatisfied(curRecord, getFilterItems(), columnIndexMap) ? 1 : 0;
                }
            }
        }

        return result;
    }

    @Override
    public List<IdEntity> getRecordIds() throws DataSourceException {
        throw new UnsupportedException(new TranslatableLabel("getRecordIds is not supported for ObjectDataSource"));
    }

    @Override
    public List getRecordIdsByParent(ITreeRowForOneLevel parentRow) throws DataSourceException {
        throw new UnsupportedException(
                new TranslatableLabel("getRecordIdsByParent is not supported for ObjectDataSource"));
    }

    @Override
    public List getRecordIdsByParentIncludingFullHierarchy(ITreeRowForOneLevel parentRow) throws DataSourceException {
        throw new UnsupportedException(new TranslatableLabel(
                "getRecordIdsByParentIncludingFullHierarchy is not supported for ObjectDataSource"));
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

    public void setColumns(List<? extends IDataSourceColumn> columns) {
        if (columns == null) {
            throw new NullPointerException("Required columns for data source are not specified");
        }
        // The list is stored as given and cast; getColumns returns null until this has been
        // called.
        this.columns = (List<PropertyDataSourceColumn>) columns;
    }

    /**
     * Returns flat rows from all tree levels: the tree is flattened parent-first, sorted as one
     * list and filtered, then the first start matching records are skipped and at most count are
     * kept. With five matches, start 2 and count 2, the third and fourth are returned; a negative
     * count returns every match from start on, and a negative start acts as 0. Returns null when
     * the model has no record list.
     */
    public List<IRow> select(int start, int count) {

        IObjectData objectData = objectDataModel.getModel();
        // Remembered so getRecordCount counts this same data.
        objectDataCachedForRecordsCount = objectData;

        if (objectData.getRecords() != null) {

            List<IObjectRecord> curChildRecords = new ArrayList<IObjectRecord>();
            treeToPlainConversion(objectData.getRecords(), curChildRecords);

            Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap = getColumnIndexMap(getColumns(), getColumns());

            // The flattened wrappers report no children, so the whole tree is sorted as a single
            // list rather than level by level.
            List<? extends IObjectRecord> sortedObjects = sortData(curChildRecords, getSortColumn(), getSortOrder(),
                    columnIndexMap);

            start = start > 0 ? start : 0;
            count = count < 0 ? curChildRecords.size() : count;
            int curRowIndex = 0;
            List<IRow> resultRowList = new ArrayList<IRow>(count);
            if (sortedObjects != null) {
                for (IObjectRecord curRecord : sortedObjects) {

                    if (!isRecordFilterSatisfied(curRecord, getFilterItems(), columnIndexMap)) {
                        continue;
                    }

                    // The index advances only for records that passed the filter, so start is
                    // measured in matching records.
                    if (curRowIndex++ < start) {
                        continue;
                    }

                    // Checked after the start skip, so the loop ends at the first match beyond the
                    // page.
                    if (resultRowList.size() >= count) {
                        break;
                    }

                    List<ICell> cells = prepareCells(curRecord, columnIndexMap);
                    resultRowList.add(new Row(curRecord.getObject(), cells, true));
                }
            }
            return resultRowList;
        }

        return null;
    }

    /**
     * All records below the row, down to levelsDepth levels (all for null).
     */
    @Override
    public List<ITreeRowForAllLevels> getAllChildren(ITreeRowForOneLevel ownerRow, Integer levelsDepth) throws DataSourceException {
        return AbstractDataSource.collectAllChildren(this, ownerRow, levelsDepth, -1);
    }

    /**
     * Pages over the direct children of row, or over the top-level records when row is null,
     * sorted but not filtered. Each row records whether its record has children, so a tree view
     * can offer to expand it. Returns null when that level has no record list.
     */
    public List<ITreeRowForOneLevel> selectOneLevel(ITreeRowForOneLevel row, int start, int count) {

        List<IObjectRecord> curChildRecords = null;

        IObjectData objectData = objectDataModel.getModel();
        objectDataCachedForRecordsCount = objectData;

        if (row == null && objectData.getRecords() != null) {
            curChildRecords = objectData.getRecords();
        } else if (row != null && row.getObject() != null) {
            // Looks up the record for the row's object to reach its children.
            curChildRecords = objectData.getRecord(row.getObject()).getChildren();
        }

        if (curChildRecords != null) {

            Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap = getColumnIndexMap(getColumns(), getColumns());

            List<IObjectRecord> sortedObjects = sortData(curChildRecords, getSortColumn(), getSortOrder(),
                    columnIndexMap);

            List<ITreeRowForOneLevel> resultRowList = new ArrayList<ITreeRowForOneLevel>();

            start = start > 0 ? start : 0;
            // A negative count means the whole level.
            count = count < 0 ? curChildRecords.size() : count;
            int curRowIndex = 0;
            for (IObjectRecord curRecord : sortedObjects) {

                if (curRowIndex++ < start) {
                    continue;
                }

                if (resultRowList.size() >= count) {
                    break;
                }

                List<ICell> cells = prepareCells(curRecord, columnIndexMap);
                resultRowList.add(new TreeRowForOneLevel(curRecord.getObject(), cells, false, true,
                        curRecord.getChildren() != null && curRecord.getChildren().size() > 0));
            }
            return resultRowList;
        }
        return null;
    }

    /**
     * Returns the filtered tree as rows in depth-first order, each carrying its parent's object. A
     * record is kept when it matches the filters or has a matching descendant, and start and count
     * page over that kept order across all levels.
     */
    public List<ITreeRowForAllLevels> find(int start, int count) {
        IObjectData objectData = objectDataModel.getModel();
        objectDataCachedForRecordsCount = objectData;

        if (objectData.getRecords() != null) {

            // Unlike select, indexes come from the model's available property names, so each
            // column reads the cell at its property's position there. For properties [code, name,
            // date] and columns [date, name], date reads cell 2 and name reads cell 1.
            Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap = getColumnIndexMap(getColumns(),
                    convertColumns(objectData.getAvailableProperties()));

            // A negative count lifts the limit.
            count = count < 0 ? Integer.MAX_VALUE : count;
            List<ITreeRowForAllLevels> resultRowList = new ArrayList<ITreeRowForAllLevels>();
            innerFind(null, objectData.getRecords(), columnIndexMap, new SelectParams(start, 0, 0, count), resultRowList);
            return resultRowList;
        }
        return null;
    }

    /**
     * Wraps each property name so it can be matched by equals against the configured columns; the
     * list keeps the names' order, which becomes the cell index.
     */
    private List<PropertyDataSourceColumn> convertColumns(String[] stringColumns) {
        ArrayList<PropertyDataSourceColumn> convertedColumns = new ArrayList<PropertyDataSourceColumn>();
        for (String column : stringColumns) {
            convertedColumns.add(new PropertyDataSourceColumn(column));
        }
        return convertedColumns;
    }

    public void setSortColumn(IPropertyDataSourceColumn sortColumn, boolean ascendingOrder) {
        this.sortColumn = sortColumn;
        this.ascendingOrder = ascendingOrder;
    }

    public void setFilter(List<? extends IDataSourceFilter> filterItems) {
        // The list is stored as given and cast; its items are read as property filters.
        this.filterItems = (List<IPropertyDataSourceFilter>) filterItems;
    }

    public void resetFilter() {
        this.filterItems = null;
    }

    public void setOrder(IDataSourceOrder order) {
        // A null order leaves the previous sort in place.
        if (order != null) {
            setSortColumn((IPropertyDataSourceColumn) order.getSortColumn(), order.isAscendingOrder());
        }
    }

    public IDataSourceColumn getSortColumn() {
        return sortColumn;
    }

    public boolean getSortOrder() {
        return ascendingOrder;
    }

    public List<PropertyDataSourceColumn> getColumns() {
        return columns;
    }

    public List<IPropertyDataSourceFilter> getFilterItems() {
        return filterItems;
    }

    /**
     * Paging state shared by every recursive innerFind call, so the start offset and the limit
     * apply across the whole tree rather than per level; currentRowIndex counts each kept record
     * visited so far.
     */
    static class SelectParams {
        public int startRowIndex;
        public int currentRowIndex;
        public int currentRowCount;
        public int maxRowCount;

        SelectParams(int startRowIndex, int currentRowIndex, int currentRowCount, int maxRowCount) {
            this.startRowIndex = startRowIndex;
            this.currentRowIndex = currentRowIndex;
            this.currentRowCount = currentRowCount;
            this.maxRowCount = maxRowCount;
        }
    }

    /**
     * Sorts one level, then for each record that matches or has a matching descendant it adds a
     * row once the shared index reaches start. It recurses into the children whenever some
     * descendant matches, even for records before start, so a page can begin inside a branch. For
     * A with children B and C, where only C matches and start is 1, A is skipped and C is
     * returned.
     */
    private void innerFind(IObjectRecord parentRecord, List<IObjectRecord> sourceRecordList,
            Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap, SelectParams selectParams,
            List<ITreeRowForAllLevels> destRowList) {

        if (sourceRecordList != null) {

            List<IObjectRecord> sortedObjects = sortData(sourceRecordList, getSortColumn(), getSortOrder(),
                    columnIndexMap);

            for (IObjectRecord curRecord : sortedObjects) {
                boolean curRecordFilterSatisfied = isRecordFilterSatisfied(curRecord, getFilterItems(), columnIndexMap);
                boolean curBranchFilterSatisfied = isBranchFilterSatisfied(curRecord.getChildren(), getFilterItems(),
                        columnIndexMap);
                if (curRecordFilterSatisfied || curBranchFilterSatisfied) {

                    if (selectParams.currentRowIndex++ >= selectParams.startRowIndex) {

                        // At the limit this level's loop stops; each enclosing level stops at its
                        // next kept record, because the size check sees the same full list.
                        if (destRowList.size() >= selectParams.maxRowCount) {
                            break;
                        }

                        List<ICell> cells = prepareCells(curRecord, columnIndexMap);
                        // Carries whether the record matched itself and whether its branch holds
                        // matches, so a view can tell hits from context rows.
                        TreeRowForAllLevels row = new TreeRowForAllLevels(curRecord.getObject(), cells,
                                curRecordFilterSatisfied, true, curBranchFilterSatisfied,
                                parentRecord == null ? null : parentRecord.getObject());
                        ((List) destRowList).add(row);
                    }

                    if (curBranchFilterSatisfied) {
                        innerFind(curRecord, curRecord.getChildren(), columnIndexMap, selectParams, destRowList);
                    }
                }
            }
        }
    }

    /**
     * Maps each required column to the position of the first equal column in the available list.
     * Columns that are not found get no entry and are later skipped in cells and filters. For
     * required [b, a] and available [a, b, c] the result is {b=1, a=0}. Returns null when either
     * list is null.
     */
    protected Map<AbstractPropertyDataSourceColumn, Integer> getColumnIndexMap(
            List<PropertyDataSourceColumn> requiredColumnList, List<PropertyDataSourceColumn> availableColumnList) {

        if (requiredColumnList == null || availableColumnList == null) {
            return null;
        }

        Map<AbstractPropertyDataSourceColumn, Integer> resultColumnIndexMap = new HashMap<AbstractPropertyDataSourceColumn, Integer>();

        for (AbstractPropertyDataSourceColumn curRequiredColumn : requiredColumnList) {
            int index = 0;
            for (IDataSourceColumn curAvailableColumn : availableColumnList) {
                if (curRequiredColumn.equals(curAvailableColumn)) {
                    resultColumnIndexMap.put(curRequiredColumn, index);
                    break;
                }
                index++;
            }
        }
        return resultColumnIndexMap;
    }

    /**
     * Delegating view of a record that reports no children, so flattened records act as leaves and
     * no walk over the flat list descends back into the tree.
     */
    private static class ObjectRecordEndTree implements IObjectRecord {

        IObjectRecord delegate;

        private ObjectRecordEndTree(IObjectRecord delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object getObject() {
            return delegate.getObject();
        }

        @Override
        public Object getCell(int index) {
            return delegate.getCell(index);
        }

        @Override
        public int getCellsCount() {
            return delegate.getCellsCount();
        }

        @Override
        public Object getExtraCell(int index) {
            return delegate.getExtraCell(index);
        }

        @Override
        public int getExtraCellsCount() {
            return delegate.getExtraCellsCount();
        }

        @Override
        public List<IObjectRecord> getChildren() {
            return null;
        }

    }

    /**
     * Appends records depth-first, each parent before its children: A with children B and C, where
     * B has child D, gives A, B, D, C. Each entry is wrapped in ObjectRecordEndTree, and the
     * destination list must not be null.
     */
    private void treeToPlainConversion(List<IObjectRecord> sourceRecordList, List<IObjectRecord> destRecordList) {
        assert destRecordList != null;

        if (CollectionUtils.isEmpty(sourceRecordList)) {
            return;
        }

        if (sourceRecordList != null) {
            for (IObjectRecord curRecord : sourceRecordList) {
                destRecordList.add(new ObjectRecordEndTree(curRecord));
                treeToPlainConversion(curRecord.getChildren(), destRecordList);
            }
        }
    }

    /**
     * Builds one cell per visible column from the record's cell at the mapped index. Columns
     * without an index, or with an index beyond the record's cell count, are skipped, so a row can
     * be shorter than the column list and later cells shift left. Returns null when no columns are
     * set.
     */
    protected List<ICell> prepareCells(IObjectRecord record,
            Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap) {

        if (getColumns() != null) {

            List<ICell> resultCellList = new ArrayList<ICell>(getColumns().size());
            for (IDataSourceColumn curRequiredColumn : getColumns()) {
                Integer index = columnIndexMap.get(curRequiredColumn);
                if (index != null && index < record.getCellsCount()) {
                    Object cellValue = record.getCell(index);
                    if (cellValue == null) {
                        // Null values become empty-string cells, so every kept column still yields
                        // a cell.
                        resultCellList.add(new Cell(""));
                        continue;
                    }
                    resultCellList.add(new Cell(cellValue));
                }
            }
            return resultCellList;
        }
        return null;
    }

    /**
     * True when any descendant, at any depth, passes the filters; the search goes depth-first and
     * stops at the first hit.
     */
    private boolean isBranchFilterSatisfied(List<IObjectRecord> childrenRecordList,
            List<IPropertyDataSourceFilter> filterItemList,
            Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap) {

        if (childrenRecordList != null) {
            for (IObjectRecord curChildRecord : childrenRecordList) {

                if (isRecordFilterSatisfied(curChildRecord, filterItemList, columnIndexMap)) {
                    return true;
                }

                if (isBranchFilterSatisfied(curChildRecord.getChildren(), filterItemList, columnIndexMap)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the filters with AND and stops at the first failure; a filter whose property has no
     * column in the index map is ignored. The check itself is done by the matched column's
     * checkFilterSatisfaction, using the filter's value and condition.
     */
    private boolean isRecordFilterSatisfied(IObjectRecord record, List<IPropertyDataSourceFilter> filterItemList,
            Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap) {

        if (record == null) {
            throw new NullPointerException("row is null");
        }

        if (filterItemList == null || filterItemList.size() == 0) {
            return true;
        }

        boolean result = true;
        for (IPropertyDataSourceFilter curFilterItem : filterItemList) {

            Integer propertyIndex = null;
            AbstractPropertyDataSourceColumn checkedDataSourceColumn = null;
            // Searched by property name, taking the first entry in the map's iteration order.
            Set<Map.Entry<AbstractPropertyDataSourceColumn, Integer>> entries = columnIndexMap.entrySet();
            for (Map.Entry<AbstractPropertyDataSourceColumn, Integer> entry : entries) {
                if (entry.getKey().getProperty().equals(curFilterItem.getProperty())) {
                    propertyIndex = entry.getValue();
                    checkedDataSourceColumn = entry.getKey();
                    break;
                }
            }

            if (checkedDataSourceColumn != null) {
                result = checkedDataSourceColumn.checkFilterSatisfaction(record.getCell(propertyIndex),
                        curFilterItem.getValue(), curFilterItem.getCondition());

                if (result == false) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns a sorted copy ordered by the cell at the sort column's index; with no sort column,
     * or one without an index, the source list itself is returned.
     */
    protected List<IObjectRecord> sortData(List<IObjectRecord> sourceRowList, IDataSourceColumn sortColumn,
            boolean ascendingOrder, Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap) {

        // This runs before the null check on the list, so an unsorted call passes a null list
        // straight through.
        if (sortColumn == null || columnIndexMap.get(sortColumn) == null) {
            return sourceRowList;
        }

        if (sourceRowList == null) {
            throw new NullPointerException("sourceRowList is null");
        }

        List<IObjectRecord> resultRowList = new ArrayList<IObjectRecord>(sourceRowList);
        
        Integer propertyIndex = columnIndexMap.get(sortColumn);
        if (propertyIndex == null) {
            return sourceRowList;
        }
        Collections.sort(resultRowList, new ObjectDataSourceComparator(propertyIndex, ascendingOrder));
        return resultRowList;
    }
}
