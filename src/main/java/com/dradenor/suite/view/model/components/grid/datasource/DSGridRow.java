/*
 * Turns one data source row into a flat grid row with no parent and no children. The object and
 * the filter and business-rule flags are read from the wrapped IRow on each call, and cells are
 * rebuilt from its cells each time getCells runs. Tree operations are refused with
 * InappropriateUsageException, so callers must check hasChildren first; tree-row subclasses
 * override them.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.view.model.components.grid.AbstractGridRow;
import com.dradenor.suite.view.model.components.grid.GridCell;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IMGrid;

import java.util.ArrayList;
import java.util.List;

public class DSGridRow extends AbstractGridRow {
    
    private IRow row;
    
    public DSGridRow(IMGrid grid, IRow row) {
        super(grid);
        
        assert row != null;
        this.row = row;
        // Stores the row object in the inherited object field once, at construction, while
        // getObject below asks the wrapped row on every call.
        object = row.getObject();
    }

    public IGridRow getParent() {
        return null;
    }

    public List<? extends DSGridRow> getChildren() {
        throw new InappropriateUsageException(new TranslatableLabel(
            "Inappropriate convention usage of the DSGridTreeRowForOneLevel class.", false));
    }

    public boolean hasChildren() {
        return false;
    }

    public boolean isExpanded() {
        return false;
    }

    public List<IGridCell> getCells() {
        List<ICell> cells = row.getCells();
        // A new list and new cell objects are made on every call, so cells from two calls are
        // never the same instances; the list is presized to the source cell count.
        List<IGridCell> resultGridCellList = new ArrayList<IGridCell>(cells.size());

        for (int i = 0; i < cells.size(); i++) {
            final ICell curCell = cells.get(i);

            resultGridCellList.add(new GridCell(curCell.getObject(), curCell.isVisible()) {
                // A double click first hands this cell to the grid, then fires the row's own
                // double click.
                @Override
                public void dblClick() {
                    DSGridRow.this.getGrid().onCellDblClick(this);
                    DSGridRow.this.dblClick();
                }
            });
        }

        return resultGridCellList;
    }

    public boolean isSatisfyFilter() {
        return row.isSatisfyFilter();
    }

    public boolean isSatisfyBusinessRule() {
        return row.isSatisfyBusinessRule();
    }

    public void expand() {
        throw new InappropriateUsageException(new TranslatableLabel(
            "Inappropriate convention usage of the DSGridTreeRowForOneLevel class.", false));
    }

    public void collapse() {
        throw new InappropriateUsageException(new TranslatableLabel(
            "Inappropriate convention usage of the DSGridTreeRowForOneLevel class.", false));
    }

    @Override
    public DSGrid getGrid() {
        // Relies on the grid passed to the constructor being a DSGrid; any other IMGrid makes this
        // cast throw ClassCastException.
        return (DSGrid) super.getGrid();
    }

    public Object getObject() {
        return row.getObject();
    }

    public IRow getRow() {
        return row;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DSGridRow)) return false;
        if (!super.equals(o)) return false;

        DSGridRow dsGridRow = (DSGridRow) o;

        // Rows are equal only if the superclass check passes and the wrapped data source rows are
        // equal.
        if (row != null ? !row.equals(dsGridRow.row) : dsGridRow.row != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the same two parts as equals; for example, a super hash of 7 and a row hash of
        // 3 give 31 * 7 + 3 = 220.
        result = 31 * result + (row != null ? row.hashCode() : 0);
        return result;
    }

}
