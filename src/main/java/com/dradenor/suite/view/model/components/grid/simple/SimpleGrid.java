package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.view.model.components.grid.AbstractGrid;
import com.dradenor.suite.view.model.components.grid.IGridHandler;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of IMSimpleGrid.
 */
public class SimpleGrid<T> extends AbstractGrid {

    /**
     * Tree mode used by the constructors that don't take it as a parameter.
     */
    public static final boolean DEFAULT_TREE_MODE = false;

    /**
     * The list of grid rows.
     */
    private List<? extends IMSimpleGridRow<T>> rows;

    /**
     * Constructor.
     * 
     * @param treeMode Value, which defines if user want to use in current grid tree approach or not)
     * @param gridHandler Grid action handler, which could be <code>null</code> if grid is empty.
     * @param headerItems List of header items that will be used.
     * @param rows List of rows that will be rendered.
     * @throws InfrastructureException If provided treeMode is inconsistent with grid structure.
     */
    public SimpleGrid(
            boolean treeMode,
            IGridHandler gridHandler,
            List<IMHeaderItem> headerItems,
            List<? extends IMSimpleGridRow<T>> rows
    ) {
        // Tree mode is fixed here; the rows set next are expected to match it.
        super(treeMode, gridHandler);
        setHeaderItems(headerItems);
        setRows(rows);
    }

    /**
     * Constructor.
     * 
     * @param gridHandler Grid action handler, which could be <code>null</code> if grid is empty.
     * @param headerItems List of header items that will be used.
     * @param rows List of rows that will be rendered.
     * @throws InfrastructureException If provided treeMode is inconsistent with grid structure.
     */
    public SimpleGrid(IGridHandler gridHandler, List<IMHeaderItem> headerItems, List<? extends IMSimpleGridRow<T>> rows) {
        this(DEFAULT_TREE_MODE, gridHandler, headerItems, rows);
    }

    /**
     * Constructor.
     * 
     * @param headerItems List of header items that will be used.
     * @param rows List of rows that will be rendered.
     * @throws InfrastructureException If provided treeMode is inconsistent with grid structure.
     */
    public SimpleGrid(List<IMHeaderItem> headerItems, List<? extends IMSimpleGridRow<T>> rows) {
        this(DEFAULT_TREE_MODE, null, headerItems, rows);
    }

    /**
     * Constructor. Should be used in case of need to create grid without any parameters, because they will be set later.
     */
    public SimpleGrid() {
        this(DEFAULT_TREE_MODE, null, null, null);
    }

    @Override
    public List<? extends IMSimpleGridRow<T>> getRows() {
        return rows;
    }

    @Override
    public int getSearchResultRowsCount() {
        List<? extends IMSimpleGridRow<T>> rows = getRows();
        return (rows == null) ? 0 : rows.size();
    }

    /**
     * Setter for header items, which correctly manage header items.
     * 
     * @param headerItems The next list of header items.
     */
    public void setHeaderItems(List<IMHeaderItem> headerItems) {
        clearHeaderItems();
        if (headerItems != null) {
            for (IMHeaderItem newHeaderItem : headerItems) {
                addHeaderItem(newHeaderItem);
            }
        }
    }

    /**
     * Setter for IMSimpleGridRow, which correctly manage rows.
     * 
     * @param rows The next list of rows.
     */
    public void setRows(List<? extends IMSimpleGridRow<T>> rows) {
        // Detaches the old rows from this grid before they are replaced, so stale rows keep no
        // link back.
        addGridReferenceToRows(null, this.rows);
        // A copy is kept, so later changes to the caller's list do not affect the grid.
        this.rows = rows != null ? new ArrayList<IMSimpleGridRow<T>>(rows) : null;
        addGridReferenceToRows(this, this.rows);
    }

    /**
     * Adds the reference to provided grid to provided rows. Used to make it possible for header cells and grid cells
     * to know about its grid.
     * 
     * @param grid Grid reference that should be set or <code>null</code> to remove the reference.
     */
    private void addGridReferenceToRows(IMGrid grid, List<? extends IMSimpleGridRow<T>> rows) {
        // Walks child rows recursively so every row in a tree knows its grid.
        if (rows != null) {
            for (IMSimpleGridRow<T> row : rows) {
                row.setGrid(grid);
                if (row.hasChildren()) {
                    addGridReferenceToRows(grid, (List) row.getChildren());
                }
            }
        }
    }

    @Override
    public void refresh() {
        // this implementation doesn't support periodic refresh.
    }

    @Override
    public IMGrid copyForExport() {
        try {
            // A shallow clone; header items and row objects are shared with this grid.
            SimpleGrid exportGrid = (SimpleGrid)this.clone();
            // Raises the row limit so an export covers all rows rather than one page.
            exportGrid.setMaxRowCount(1000000);
            // Gives the copy its own row list, which is empty if this grid's rows are null.
            exportGrid.rows = this.getRows() != null ? new ArrayList(this.getRows()) : new ArrayList();
            return exportGrid;
        } catch (CloneNotSupportedException e) {
            throw new InfrastructureException(e);
        }
    }

}
