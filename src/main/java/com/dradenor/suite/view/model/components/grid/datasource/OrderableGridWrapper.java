/*
 * Wraps another data-source grid so its rows appear in a user-defined order, held in a BidiMap
 * from entity id to position, and adds a bottom menu that moves selected rows up or down by
 * rewriting that map. The constructors put the wrapped grid into an unsorted, unlimited state. The
 * wrapper throws on later attempts to re-enable sorting, set a row limit or switch on tree mode.
 * Most other calls go straight to the wrapped grid. getRows re-sorts from the map on each call, so
 * a move shows on the next row fetch.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridHandler;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.representation.representer.registry.IMRepresentersRegistry;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.BidiMap;
import org.apache.wicket.model.IModel;

public class OrderableGridWrapper implements IMDSGrid {
    private IMDSGrid wrappedGrid;
    /**
     * Each row's entity id (Long) maps to its position (Long). moveRows treats 0 and size minus 1
     * as the edges, so positions are expected to run contiguously from 0.
     */
    private IModel<BidiMap> positionListModelHolder;
    private IMenu gridBottomMenu;
    /**
     * Handed to the move menu items as the components related on success; it stays null when the
     * two-argument constructor is used.
     */
    IViewComponentReference viewComponentReference;

    public OrderableGridWrapper(IMDSGrid wrappedGrid, IModel<BidiMap> positionListModelHolder) {
        this.wrappedGrid = wrappedGrid;
        // Clearing the order, raising the row limit to Integer.MAX_VALUE and disabling sorting
        // makes the wrapped grid deliver all rows unsorted, leaving the position map as the only
        // ordering.
        this.wrappedGrid.setOrder(null);
        this.wrappedGrid.setMaxRowCount(Integer.MAX_VALUE);
        this.wrappedGrid.setSortable(false);
        this.positionListModelHolder = positionListModelHolder;
    }

    public OrderableGridWrapper(IMDSGrid wrappedGrid, IModel<BidiMap> positionListModelHolder, IViewComponentReference viewComponentReference) {
        this(wrappedGrid, positionListModelHolder);
        this.wrappedGrid = wrappedGrid;
        this.wrappedGrid.setOrder(null);
        this.wrappedGrid.setMaxRowCount(Integer.MAX_VALUE);
        this.wrappedGrid.setSortable(false);
        this.positionListModelHolder = positionListModelHolder;
        this.viewComponentReference = viewComponentReference;
    }

    public IMGrid getWrappedGrid() {
        return wrappedGrid;
    }

    public void setWrappedGrid(IMDSGrid wrappedGrid) {
        this.wrappedGrid = wrappedGrid;
    }

    @Override
    public void addPaging() {
        this.wrappedGrid.addPaging();
    }

    @Override
    public List<String> getHeaderItemIds() {
        return this.wrappedGrid.getHeaderItemIds();
    }

    @Override
    public IHeaderItem getHeaderItem(String id) {
        return this.wrappedGrid.getHeaderItem(id);
    }

    /**
     * Tree mode is fixed off; setTreeMode throws rather than change it.
     */
    @Override
    public final boolean getTreeMode() {
        return false;
    }

    @Override
    public int getMaxRowCount() {
        return wrappedGrid.getMaxRowCount();
    }

    @Override
    public int getSearchResultRowsCount() {
        return this.wrappedGrid.getSearchResultRowsCount();
    }

    @Override
    public List<? extends IMGridRow> getRows() {
        // Sorts the list returned by the wrapped grid in place, ascending by position. Every row
        // object must be an IdEntity whose id is a key in the map, because the comparator unboxes
        // the looked-up positions with no null check.
        List<? extends IMGridRow> rows = (List<? extends IMGridRow>) wrappedGrid.getRows();

        Collections.sort(rows, new Comparator<IMGridRow>() {
            @Override
            public int compare(IMGridRow o1, IMGridRow o2) {
                Long o1i = (Long) positionListModelHolder.getObject().get(((IdEntity) o1.getObject()).getId());
                Long o2i = (Long) positionListModelHolder.getObject().get(((IdEntity) o2.getObject()).getId());
                return o1i.compareTo(o2i);
            }
        });

        return rows;
    }

    @Override
    public IMGridRow getRowByObjectId(Long id) {
        return this.wrappedGrid.getRowByObjectId(id);
    }

    @Override
    public List<? extends IMGridRow> getSelectedRows() {
        return (List<? extends IMGridRow>) wrappedGrid.getSelectedRows();
    }

    @Override
    public void setSelectedRows(List<? extends IGridRow> selectedRows) {
        wrappedGrid.setSelectedRows(selectedRows);
    }

    @Override
    public IMenu getBottomMenu() {
        // The menu is built once, on first request, unless setBottomMenu already supplied one; a
        // later setBottomMenu replaces the built menu.
        if (gridBottomMenu == null) {
            final IMMenu newGridBottomMenu = new Menu();
            newGridBottomMenu.addMenuItem(new ClickableMenuItem("grid.move.up",
                    new ICommand() {
                        @Override
                        public void execute() {
                            // Selection and map are read when the item is clicked, not when the
                            // menu is built, so the current selection is moved.
                            List<? extends IGridRow> selectedRows = getSelectedRows();
                            moveRows(positionListModelHolder.getObject(), selectedRows, true);
                        }
                    }, false).setRelatedComponentsOnSuccess(viewComponentReference));
            newGridBottomMenu.addMenuItem(new ClickableMenuItem("grid.move.down",
                    new ICommand() {
                        @Override
                        public void execute() {
                            List<? extends IGridRow> selectedRows = getSelectedRows();
                            moveRows(positionListModelHolder.getObject(), selectedRows, false);
                        }
                    }, false).setRelatedComponentsOnSuccess(viewComponentReference));
            gridBottomMenu = newGridBottomMenu;
        }
        return gridBottomMenu;
    }

    @Override
    public TranslatableLabel getEmptyMessage() {
        return wrappedGrid.getEmptyMessage();
    }

    @Override
    public boolean isSortable() {
        return wrappedGrid.isSortable();
    }

    @Override
    public void reorderColumns(List<IHeaderItem> newlyOrderedColumns) {
        wrappedGrid.reorderColumns(newlyOrderedColumns);
    }

    @Override
    public boolean isEnabledColumnsReordering() {
        return wrappedGrid.isEnabledColumnsReordering();
    }

    @Override
    public boolean isEnabledColumnsDeletion() {
        return wrappedGrid.isEnabledColumnsDeletion();
    }

    @Override
    public boolean isMultiSelectable() {
        return wrappedGrid.isMultiSelectable();
    }

    @Override
    public void refresh() {
        wrappedGrid.refresh();
    }

    @Override
    public void setBottomMenu(IMenu bottomMenu) {
        gridBottomMenu = bottomMenu;
    }

    @Override
    public void setTreeMode(boolean treeMode) {
        throw new InappropriateUsageException(new TranslatableLabel("OGW does not support tree mode"));
    }

    @Override
    public void onHeaderClick(IMHeaderItem headerItem) {
        wrappedGrid.onHeaderClick(headerItem);
    }

    @Override
    public void onRowDblClick(IMGridRow row) {
        wrappedGrid.onRowDblClick(row);
    }

    @Override
    public IActionDescriptor getDoubleClickActionDescriptor() {
        return wrappedGrid.getDoubleClickActionDescriptor();
    }

    @Override
    public void onCellDblClick(IGridCell gridCell) {
        wrappedGrid.onCellDblClick(gridCell);
    }

    /**
     * The wrapper depends on every row being loaded, so the limit set by the constructor cannot be
     * changed.
     */
    @Override
    public void setMaxRowCount(int maxRowCount) {
        throw new InappropriateUsageException(new TranslatableLabel("OGW does not support max row count as it shows all data"));
    }

    @Override
    public void clearSelectedRows() {
        wrappedGrid.clearSelectedRows();
    }

    @Override
    public void setCaptionMapper(ICaptionMapper captionMapper) {
        wrappedGrid.setCaptionMapper(captionMapper);
    }

    @Override
    public ICaptionMapper getCaptionMapper() {
        return wrappedGrid.getCaptionMapper();
    }

    @Override
    public IMGrid setSortable(boolean sortable) {
        // Sorting stays as the constructor left it, off; this setter always throws instead of
        // returning the grid.
        throw new InappropriateUsageException(new TranslatableLabel("OGW does not support sortable mod"));
    }

    @Override
    public IMGrid setEnabledColumnsReordering(boolean enabledColumnsReordering) {
        this.wrappedGrid.setEnabledColumnsReordering(enabledColumnsReordering);
        return this;
    }

    @Override
    public IMGrid setEnabledColumnsDeletion(boolean enabledColumnsDeletion) {
        this.wrappedGrid.setEnabledColumnsDeletion(enabledColumnsDeletion);
        return this;
    }

    @Override
    public IMGrid setMultiSelectable(boolean multiSelectable) {
        this.wrappedGrid.setMultiSelectable(multiSelectable);
        return this;
    }

    @Override
    public IMRepresentersRegistry getRepresentersRegistry() {
        return wrappedGrid.getRepresentersRegistry();
    }

    @Override
    public IMGrid copyForExport() {
        return wrappedGrid.copyForExport();
    }

    @Override
    public void resizeColumnWidth() {
        this.wrappedGrid.resizeColumnWidth();
    }

    @Override
    public void setGridHandler(IGridHandler gridHandler) {
        this.wrappedGrid.setGridHandler(gridHandler);
    }

    @Override
    public boolean isEmpty() {
        return wrappedGrid.isEmpty();
    }

    @Override
    public void addOpening(ICommand openCommand) {
        this.wrappedGrid.addOpening(openCommand);
    }

    @Override
    public void addOpening(IAction openAction) {
        this.wrappedGrid.addOpening(openAction);
    }

    @Override
    public IDataSource getDataSource() {
        return this.wrappedGrid.getDataSource();
    }

    @Override
    public float getLoadFactor() {
        return this.wrappedGrid.getLoadFactor();
    }

    @Override
    public List<? extends IDSGridColumn> getSortableColumns() {
        // Empty so that no column is offered for sorting while the position map controls row
        // order.
        return Collections.emptyList();
    }

    @Override
    public List<IDSGridColumn> getVisibleColumns() {
        return wrappedGrid.getVisibleColumns();
    }

    @Override
    public void setOrder(IMDSGridOrder order) {
        // no order support
    }

    @Override
    public IMDSGridOrder getOrder() {
        return this.wrappedGrid.getOrder();
    }

    @Override
    public void onRowExpanded(DSGridRow gridRow) {
        this.wrappedGrid.onRowExpanded(gridRow);
    }

    @Override
    public void onRowCollapsed(DSGridRow gridRow) {
        this.wrappedGrid.onRowCollapsed(gridRow);
    }

    @Override
    public void setFilterItems(List<IDataSourceFilter> dsfilter) {
        wrappedGrid.setFilterItems(dsfilter);
    }

    @Override
    public void setVisibleColumns(List<IDSGridColumn> gridColumns) {
        wrappedGrid.setVisibleColumns(gridColumns);
    }

    @Override
    public void setExtraColumns(List<IDSGridColumn> extraGridColumns) {
        wrappedGrid.setExtraColumns(extraGridColumns);
    }

    /**
     * Each selected row swaps places with its neighbour in the map, one step in the chosen
     * direction. Rows whose id has no position are skipped. Selected positions are processed
     * starting from the one nearest the target edge, and changedPositions records slots already
     * settled. Together these make a block of adjacent selected rows move as a unit.
     */
    private void moveRows(BidiMap modelToBeReordered, List<? extends IGridRow> rowsToMove, boolean up) {
        List<Long> positionsToChange = new ArrayList<>();
        Map<Long, Long> positionValueToChange = new HashMap<>();

        // gather selected position
        for (IGridRow selectedRow : rowsToMove) {
            // The row id links the grid row to its map entry, and positionValueToChange keeps the
            // reverse link from position back to id for the loop below.
            Long rowObjectIdValue = ((IdEntity) selectedRow.getObject()).getId();
            Long position = (Long) modelToBeReordered.get(rowObjectIdValue);
            if (position != null) {
                positionsToChange.add(position);
                positionValueToChange.put(position, rowObjectIdValue);
            }
        }

        if (!positionsToChange.isEmpty()) {
            // sort selected positions; when moving down start from the bottom one,
            // otherwise from the top one
            Collections.sort(positionsToChange);
            // Moving down, the bottom-most selected row goes first so it frees the slot the next
            // one needs; moving up, the top-most goes first for the same reason.
            if (!up) {
                Collections.reverse(positionsToChange);
            }

            List<Long> changedPositions = new ArrayList<>();
            for (Long currentPosition : positionsToChange) {
                // Example moving up with map {A:0, B:1, C:2, D:3} and B, C selected: positions [1,
                // 2]. B swaps with A (B:0, A:1), then C swaps with A (C:1, A:2), giving the order
                // B, C, A, D.
                Long newPositionForElement = (up) ? currentPosition - 1 : currentPosition + 1;
                // Edge example moving up with A and B selected: positions [0, 1]. A at 0 is at the
                // edge, so it stays and 0 is recorded. B's target 0 is already recorded, so B
                // stays too and the block keeps its order.
                boolean isNotEdgeValue = (up) ? currentPosition > 0 : currentPosition < modelToBeReordered.size() - 1;
                if (isNotEdgeValue && !changedPositions.contains(newPositionForElement)) {
                    Long idValueOnPosition = positionValueToChange.get(currentPosition);
                    // Both entries are removed before either is re-added because a BidiMap keeps
                    // values unique: putting a position already held by another id would silently
                    // drop that id's mapping.
                    Long previousPositionForElement = (Long) modelToBeReordered.remove(idValueOnPosition);
                    assert previousPositionForElement != null;
                    // The neighbour currently occupying the target slot is found by reverse lookup
                    // of the position.
                    Object oldIdValueOnPosition = modelToBeReordered.getKey(newPositionForElement);
                    modelToBeReordered.remove(oldIdValueOnPosition);
                    modelToBeReordered.put(idValueOnPosition, newPositionForElement);
                    assert previousPositionForElement != null;
                    modelToBeReordered.put(oldIdValueOnPosition, previousPositionForElement);
                    changedPositions.add(newPositionForElement);
                } else {
                    // A row that cannot move records its own slot, so the next selected row in
                    // processing order cannot swap into it and push it aside.
                    changedPositions.add(currentPosition);
                }
            }
        }
    }
}
