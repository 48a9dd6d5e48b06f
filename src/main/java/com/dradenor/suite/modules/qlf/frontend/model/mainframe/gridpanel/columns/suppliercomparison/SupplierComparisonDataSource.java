/*
 * Presents fixed question rows and per-supplier data to a grid through the data source interface.
 * The constructor copies rows and columns into sets ordered by PositionComparator and keeps the
 * data set as given. select builds one row per question: a name cell whose flag comes from a view
 * permission check, then one value cell per data item, in the data set's iteration order.
 * selectOneLevel and find wrap those same rows as tree rows. Paging arguments, filters, columns
 * and order are all ignored, so every call returns all rows.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.datasource.Cell;
import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.datasource.Row;
import com.dradenor.suite.datasource.TreeRowForAllLevels;
import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.account.util.impl.PermissionUtilImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Util class to prepare flattened list of rows for
 * {@link SupplierComparisonSearchEngine}
 */

public class SupplierComparisonDataSource implements IDataSource {

    /**
     * The constructor replaces both field values with sets ordered by PositionComparator, and the
     * setters can later swap in sets with any ordering.
     */
    TreeSet<IQuestionRowIdentifier> rowIdentifiers = new TreeSet<>();
    TreeSet<IColumnSupplierIdentifier> columnIdentifiers = new TreeSet<>();

    /**
     * Each item yields one value cell per row, so the grid's value columns follow this set's
     * order, not the column identifiers. When null, rows carry only the name cell.
     */
    TreeSet<CachableStorage.SupplierComparisonData> objectData;

    /**
     * Used only for the name cell's permission flag.
     */
    PermissionUtilImpl permissionUtil = new PermissionUtilImpl();

    public SupplierComparisonDataSource(List<IQuestionRowIdentifier> rows, List<IColumnSupplierIdentifier> columns, TreeSet<CachableStorage.SupplierComparisonData> objectData) {
        // Being a TreeSet, identifiers that PositionComparator ranks equal are kept once, and only
        // the first one added survives.
        this.rowIdentifiers = new TreeSet<IQuestionRowIdentifier>(new PositionComparator());
        this.rowIdentifiers.addAll(rows);
        this.columnIdentifiers = new TreeSet<IColumnSupplierIdentifier>(new PositionComparator());
        this.columnIdentifiers.addAll(columns);
        this.objectData = objectData;
    }

    public TreeSet<IQuestionRowIdentifier> getRowIdentifiers() {
        return rowIdentifiers;
    }

    public void setRowIdentifiers(TreeSet<IQuestionRowIdentifier> rowIdentifiers) {
        this.rowIdentifiers = rowIdentifiers;
    }

    public TreeSet<IColumnSupplierIdentifier> getColumnIdentifiers() {
        return columnIdentifiers;
    }

    public void setColumnIdentifiers(TreeSet<IColumnSupplierIdentifier> columnIdentifiers) {
        this.columnIdentifiers = columnIdentifiers;
    }

    public TreeSet<CachableStorage.SupplierComparisonData> getObjectData() {
        return objectData;
    }

    public void setObjectData(TreeSet<CachableStorage.SupplierComparisonData> objectData) {
        this.objectData = objectData;
    }

    /**
     * Returns real count of rows for the current filter/query
     *
     * @return count of rows for the current filter/query
     * @throws DataSourceException
     */
    @Override
    public int getRecordCount() throws DataSourceException {
        // Counts all questions, since setFilter has no effect on this source.
        return rowIdentifiers.size();
    }

    @Override
    public List getRecordIds() throws DataSourceException {
        // Ids come from getQuestionRowIdentifier, in position order.
        List<String> recordsIds = new ArrayList<String>();
        for(IQuestionRowIdentifier identifier:rowIdentifiers){
            recordsIds.add(identifier.getQuestionRowIdentifier());
        }
        return recordsIds;
    }

    /**
     * Rows form a flat list with no parents or children, so the hierarchy methods return null
     * instead of a list.
     */
    @Override
    public List getRecordIdsByParent(ITreeRowForOneLevel hierarchy) throws DataSourceException {
        return null;
    }

    @Override
    public List getAllChildren(ITreeRowForOneLevel hierarchy, Integer countChildren) throws DataSourceException {
        return null;
    }

    @Override
    public List getRecordIdsByParentIncludingFullHierarchy(ITreeRowForOneLevel hierarchy) throws DataSourceException {
        return null;
    }

    @Override
    public List<IRow> select(int startRecord, int count) throws DataSourceException {
        // Example: three questions and two data items give three rows of three cells each, the
        // name followed by two values. startRecord and count are not used.
        List<IRow> resultRows = new ArrayList<IRow>();
        for(IQuestionRowIdentifier identifier:rowIdentifiers){
            List<ICell> rowCells = new ArrayList<ICell>();
            rowCells.add(new Cell(identifier.getName(),hasPermissionsToViewRow(identifier)));
            // prepareCells returns null when objectData is null; no value cells are added then.
            List<ICell> valueCells = prepareCells(identifier);
            if(valueCells != null) {
                rowCells.addAll(valueCells);
            }
            // The question itself is the row's object.
            resultRows.add(new Row(identifier.getQuestion(),rowCells,true));
        }
        return resultRows;
    }

    @Override
    public List<ITreeRowForOneLevel> selectOneLevel(ITreeRowForOneLevel hierarchy, int startRecord, int count) throws DataSourceException {
        List<IRow> resultRows = select(startRecord,count);
        List<ITreeRowForOneLevel> resultRowList = new ArrayList<ITreeRowForOneLevel>();
        for(IRow row:resultRows){
            List<ICell> cells = row.getCells();
            // TreeRowForAllLevels instances are created here so that find can cast them back.
            resultRowList.add(new TreeRowForAllLevels(row.getObject(),cells,false,false,null));
        }
        return resultRowList;
    }

    @Override
    public List<ITreeRowForAllLevels> find(int startRecord, int count) throws DataSourceException {
        List<ITreeRowForAllLevels> resultRowList = new ArrayList<ITreeRowForAllLevels>();
        // The null hierarchy and zero paging arguments are harmless because select ignores them.
        List<ITreeRowForOneLevel> resultOneLevelRowList = selectOneLevel(null,0,0);
        for(ITreeRowForOneLevel row:resultOneLevelRowList){
            // The cast holds because selectOneLevel builds every element as a TreeRowForAllLevels.
            resultRowList.add((ITreeRowForAllLevels)row);
        }
        return resultRowList;
    }

    /**
     * The setters do nothing, so the output depends only on the constructor data and the setters
     * for the identifier and data sets.
     */
    @Override
    public void setColumns(List<? extends IDataSourceColumn> columns) {

    }

    @Override
    public void setFilter(List<? extends IDataSourceFilter> filters) {

    }

    @Override
    public void resetFilter() {

    }

    @Override
    public void setOrder(IDataSourceOrder dataSourceOrder) {

    }

    @Override
    public void setExtraColumns(List<? extends IDataSourceColumn> list) {
    }


    private List<ICell> prepareCells(IQuestionRowIdentifier identifier) {
        List<ICell> resultCells;
        int size;

        if(objectData != null) {
            size = objectData.size();
            resultCells = new ArrayList<ICell>(size);

            for(CachableStorage.SupplierComparisonData dataItem  : objectData) {
                // A null data item yields an empty-string cell. hasPermissionsToViewValue returns
                // true for every item, so the value flag is always true.
                resultCells.add(new Cell(dataItem != null ? dataItem.getData(identifier) : "", hasPermissionsToViewValue(dataItem)));
            }
            return resultCells;
        }
        return null;
    }

    private boolean hasPermissionsToViewValue(CachableStorage.SupplierComparisonData dataItem) {
        return true;
    }

    private boolean hasPermissionsToViewRow(IQuestionRowIdentifier rowIdentifier) {
        // Checks view permission on the question's "qlfQuestion#name" property.
        return permissionUtil.isPermittedForView(rowIdentifier.getQuestion(), "qlfQuestion#name", true);
    }
}
