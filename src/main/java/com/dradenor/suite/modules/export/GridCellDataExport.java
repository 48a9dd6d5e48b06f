/*
 * Adapts one grid row and one header item into the cell-data view used by export. The cell is
 * found by the header item's position among the grid's header ids. It also builds a column view
 * from the header item that answers only identity, presentation, fixed and sortable queries and
 * rejects the rest. All three constructor arguments are required and checked for null.
 */
package com.dradenor.suite.modules.export;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.column.IColumnDataPresentation;

public class GridCellDataExport implements ICellData {
    private IGrid grid;
    private IGridRow gridRow;
    private IHeaderItem headerItem;

    public GridCellDataExport(IGrid grid, IGridRow gridRowImpl, IHeaderItem headerItem) {
        Preconditions.checkNotNull(grid);
        Preconditions.checkNotNull(gridRowImpl);
        Preconditions.checkNotNull(headerItem);
        this.grid = grid;
        this.gridRow = gridRowImpl;
        this.headerItem = headerItem;
    }

    @Override
    public IGridCell getCell() {
        // Example: header ids [a, b, c] and a header item with id b give index 1, so the row's
        // second cell is returned. An id missing from the list gives -1, and checkElementIndex
        // then throws IndexOutOfBoundsException. It also throws when the row has fewer cells than
        // the index needs.
        int columnIndex = grid.getHeaderItemIds().indexOf(headerItem.getId());
        Preconditions.checkElementIndex(columnIndex, getRow().getCells().size());
        return getRow().getCells().get(columnIndex);
    }
    
    @Override
    public IGridRow getRow() {
        return gridRow;
    }

    @Override
    public IGridColumn getColumn() {
        if (headerItem != null) {
            // A new column object is built on each call and reads the header item directly, so it
            // reflects later changes to that item.
            return new IGridColumn() {
                @Override
                public String getColumnIdentifier() {
                    return headerItem.getId();
                }

                @Override
                public IColumnDataPresentation getDataPresentation() {
                    return headerItem.getDataPresentation();
                }

                // A header item has no title, width or dynamic state to report, so these methods
                // throw InappropriateUsageException; code using this column must not call them.
                public TranslatableLabel getColumnTitle() {
                    throw new InappropriateUsageException();
                }

                public Integer getWidth() {
                    throw new InappropriateUsageException();
                }

                public void setWidth(Integer width) {
                    throw new InappropriateUsageException();
                }

                @Override
                public boolean isDynamic() {
                    throw new InappropriateUsageException();
                }

                public String getDynamicData() {
                    throw new InappropriateUsageException();
                }

                public boolean isFixed() {
                    return headerItem.isFixed();
                }
                
                public boolean isSortableColumn() {
                    return headerItem.isSortable();
                }
                
                // No parent column is reported, and setDynamic below ignores its argument.
                public String getParentIdentifier() {
                    return null;
                }

                public void setDynamic(boolean dynamic) { }
            };
        } else {
            return null;
        }

    }

    public IGrid getGrid() {
        return grid;
    }
}
