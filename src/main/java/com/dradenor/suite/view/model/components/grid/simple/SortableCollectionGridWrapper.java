/*
 * Presents any AbstractCollectionGrid in an optionally sorted order while passing every other call
 * straight through to it. The order is taken from the delegate's visible collection and sorted
 * with a Guava Ordering into a cached copy, which getVisibleCollection and getRows return. Changes
 * to objects or ordering made through the wrapper go to the delegate first and then drop the
 * cache, so the next read sorts again. The delegate's own object collection is never reordered;
 * only the wrapper's visible view is. Everything else, including selection, paging, menus, headers
 * and export, is plain delegation.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridHandler;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.representation.representer.registry.IMRepresentersRegistry;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.Collection;
import java.util.List;

/**
 * This class is used as a wrapper class providing a sorted view for any underlying collection grid.
 * <p/>
 * Any changes made in the wrapper-grid will be propagated into the underlying grid.
 * <p/>
 * Please note that sorting is not applied to the <code>ObjectCollection</code> of the underlying DelegateCollectionGrid;
 * only the visible collection is sorted. The sorted copy is kept until the objects or the ordering
 * are changed through the wrapper-grid.
 */
public class SortableCollectionGridWrapper<T> implements ICollectionGrid<T> {

    /**
     * Receives every call; the wrapper keeps no grid state of its own except the ordering and the
     * sorted cache.
     */
    private AbstractCollectionGrid<T> delegateCollectionGrid;

    /**
     * Cached sorted view; null means "not computed yet" and forces a fresh sort on the next
     * getVisibleCollection call.
     */
    private Collection<T> sortedObjectCollection;

    /**
     * Raw Guava Ordering; null means the visible collection is returned in the delegate's own
     * order.
     */
    private Ordering ordering;

    public SortableCollectionGridWrapper(AbstractCollectionGrid<T> delegateCollectionGrid) {
        this(delegateCollectionGrid, null);
    }

    /**
     * A null delegate makes checkNotNull throw NullPointerException, while a null ordering is
     * accepted and leaves the view unsorted.
     */
    public SortableCollectionGridWrapper(AbstractCollectionGrid<T> delegateCollectionGrid, Ordering<T> ordering) {
        Preconditions.checkNotNull(delegateCollectionGrid);

        this.delegateCollectionGrid = delegateCollectionGrid;
        this.ordering = ordering;
    }

    public ICollectionGrid<T> getDelegateGrid() {
        return delegateCollectionGrid;
    }

    /**
     * Dropping the cache is needed because the old sorted copy was built with the previous
     * ordering.
     */
    public void setOrdering(Ordering ordering) {
        this.ordering = ordering;

        resetSortedCollection();
    }

    /**
     * Called after every change made through the wrapper to ordering or objects, so a later read
     * sorts the current data.
     */
    private void resetSortedCollection() {
        sortedObjectCollection = null;
    }

    /**
     * The delegate is updated before the cache is cleared, so the next sort sees the new
     * collection.
     */
    @Override
    public void setObjectCollection(Collection<T> objectCollection) {
        delegateCollectionGrid.setObjectCollection(objectCollection);

        resetSortedCollection();
    }

    @Override
    public void addObject(T object) {
        delegateCollectionGrid.addObject(object);

        resetSortedCollection();
    }

    @Override
    public void removeObject(T object) {
        delegateCollectionGrid.removeObject(object);

        resetSortedCollection();
    }

    /**
     * Sorts the delegate's visible collection, so any filtering the delegate applies is kept and
     * only the order changes.
     */
    @Override
    public Collection<T> getVisibleCollection() {
        return getSortedVisibleCollection(delegateCollectionGrid.getVisibleCollection());
    }

    /**
     * Once the cache is filled, the passed collection is not looked at again until
     * resetSortedCollection runs. If the sort yields null, nothing is cached and the next call
     * tries again.
     */
    private Collection<T> getSortedVisibleCollection(Collection<T> objectCollection) {
        if (sortedObjectCollection == null) {
            sortedObjectCollection = sortObjectCollection(objectCollection);
        }

        return sortedObjectCollection;
    }

    /**
     * With an ordering, sortedCopy builds a new list and leaves the input untouched; for example,
     * input [c, a, b] with natural ordering gives [a, b, c]. With no ordering or a null input, the
     * same reference is returned and cached, so the view is the delegate's own collection.
     */
    private Collection<T> sortObjectCollection(Collection<T> objectCollection) {
        if (objectCollection != null && ordering != null) {
            return ordering.sortedCopy(objectCollection);
        } else {
            return objectCollection;
        }
    }

    /**
     * Returns the delegate's full collection in its original order, not the sorted view.
     */
    @Override
    public Collection<T> getObjectCollection() {
        return delegateCollectionGrid.getObjectCollection();
    }

    /**
     * Hands the sorted visible collection to the delegate's row builder, so rows come out in the
     * wrapper's order.
     */
    @Override
    public List<? extends IMGridRow> getRows() {
        return delegateCollectionGrid.getRows(getVisibleCollection());
    }

    /**
     * Lookup by id is delegated, so its result does not depend on the wrapper's ordering.
     */
    @Override
    public IMGridRow getRowByObjectId(Long id) {
        return delegateCollectionGrid.getRowByObjectId(id);
    }

    @Override
    public List<? extends IMGridRow> getSelectedRows() {
        return delegateCollectionGrid.getSelectedRows();
    }

    @Override
    public void refresh() {
        delegateCollectionGrid.refresh();
    }

    @Override
    public void setBottomMenu(IMenu bottomMenu) {
        delegateCollectionGrid.setBottomMenu(bottomMenu);
    }

    @Override
    public void setTreeMode(boolean treeMode) {
        delegateCollectionGrid.setTreeMode(treeMode);
    }

    /**
     * Only the delegate reacts to header clicks; the wrapper's ordering and cache are not touched
     * here.
     */
    @Override
    public void onHeaderClick(IMHeaderItem headerItem) {
        delegateCollectionGrid.onHeaderClick(headerItem);
    }

    @Override
    public void onRowDblClick(IMGridRow row) {
        delegateCollectionGrid.onRowDblClick(row);
    }

    @Override
    public IActionDescriptor getDoubleClickActionDescriptor() {
        return delegateCollectionGrid.getDoubleClickActionDescriptor();
    }

    @Override
    public void onCellDblClick(IGridCell gridCell) {
        delegateCollectionGrid.onCellDblClick(gridCell);
    }

    @Override
    public void setMaxRowCount(int maxRowCount) {
        delegateCollectionGrid.setMaxRowCount(maxRowCount);
    }

    @Override
    public void clearSelectedRows() {
        delegateCollectionGrid.clearSelectedRows();
    }

    @Override
    public void addPaging() {
        delegateCollectionGrid.addPaging();
    }

    @Override
    public void setCaptionMapper(ICaptionMapper captionMapper) {
        delegateCollectionGrid.setCaptionMapper(captionMapper);
    }

    @Override
    public ICaptionMapper getCaptionMapper() {
        return delegateCollectionGrid.getCaptionMapper();
    }

    /**
     * This flag lives on the delegate and is separate from the wrapper's own ordering field.
     */
    @Override
    public IMGrid setSortable(boolean sortable) {
        return delegateCollectionGrid.setSortable(sortable);
    }

    @Override
    public IMGrid setEnabledColumnsReordering(boolean enabledColumnsReordering) {
        return delegateCollectionGrid.setEnabledColumnsReordering(enabledColumnsReordering);
    }

    @Override
    public IMGrid setEnabledColumnsDeletion(boolean enabledColumnsDeletion) {
        return delegateCollectionGrid.setEnabledColumnsDeletion(enabledColumnsDeletion);
    }

    @Override
    public IMGrid setMultiSelectable(boolean multiSelectable) {
        return delegateCollectionGrid.setMultiSelectable(multiSelectable);
    }

    @Override
    public IMRepresentersRegistry getRepresentersRegistry() {
        return delegateCollectionGrid.getRepresentersRegistry();
    }

    @Override
    public void setGridHandler(IGridHandler gridHandler) {
        delegateCollectionGrid.setGridHandler(gridHandler);
    }

    @Override
    public boolean isEmpty() {
        return delegateCollectionGrid.isEmpty();
    }

    @Override
    public void addOpening(ICommand openCommand) {
        delegateCollectionGrid.addOpening(openCommand);
    }

    @Override
    public void addOpening(IAction openAction) {
        delegateCollectionGrid.addOpening(openAction);
    }

	@Override
	public List<String> getHeaderItemIds() {
		return delegateCollectionGrid.getHeaderItemIds();
	}

	@Override
	public IHeaderItem getHeaderItem(String id) {
		return delegateCollectionGrid.getHeaderItem(id);
	}

	@Override
	public boolean getTreeMode() {
		return delegateCollectionGrid.getTreeMode();
	}

	@Override
	public int getMaxRowCount() {
		return delegateCollectionGrid.getMaxRowCount();
	}

	@Override
	public int getSearchResultRowsCount() {
		return delegateCollectionGrid.getSearchResultRowsCount();
	}

	@Override
	public void setSelectedRows(List<? extends IGridRow> selectedRows) {
		delegateCollectionGrid.setSelectedRows(selectedRows);
	}

	@Override
	public IMenu getBottomMenu() {
		return delegateCollectionGrid.getBottomMenu();
	}

	@Override
	public TranslatableLabel getEmptyMessage() {
		return delegateCollectionGrid.getEmptyMessage();
	}

	@Override
	public boolean isSortable() {
		return delegateCollectionGrid.isSortable();
	}

	@Override
	public void reorderColumns(List<IHeaderItem> newlyOrderedColumns) {
		delegateCollectionGrid.reorderColumns(newlyOrderedColumns);
	}

	@Override
	public boolean isEnabledColumnsReordering() {
		return delegateCollectionGrid.isEnabledColumnsReordering();
	}

	@Override
	public boolean isEnabledColumnsDeletion() {
		return delegateCollectionGrid.isEnabledColumnsDeletion();
	}

	@Override
	public boolean isMultiSelectable() {
		return delegateCollectionGrid.isMultiSelectable();
	}

	/**
	 * Delegated as is; the wrapper's ordering is not handed to the export copy by this call.
	 */
	@Override
	public IMGrid copyForExport() {
		return delegateCollectionGrid.copyForExport();
	}

	@Override
	public void resizeColumnWidth() {
		delegateCollectionGrid.resizeColumnWidth();
	}
}
