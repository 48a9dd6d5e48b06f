/*
 * Adapts a data-source grid so it can be used as a collection grid. The adapter keeps only the
 * collection of references itself and forwards every other grid call to the wrapped grid. The
 * constructor joins a restriction callback onto the meta data source, and that callback reads the
 * adapter's current collection each time it is asked for ids, so swapping the collection changes
 * the ids it reports. The visible-collection, add and remove operations throw
 * UnsupportedOperationException, so the collection can only be replaced as a whole through
 * setObjectCollection.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.callback.SelectedIdRestrictionsCriteriaCallback;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridHandler;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGridOrder;
import com.dradenor.suite.view.model.components.grid.representation.representer.registry.IMRepresentersRegistry;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DsToCollectionGridAdapter implements IMDSGrid, ICollectionGrid {

    /**
     * Wrapped grid, set once in the constructor; every operation that is not about the object
     * collection is forwarded to it unchanged.
     */
    private IMDSGrid delegate;

    /**
     * Starts empty, so the id callback yields an empty list until a collection is set; its
     * elements must be IReference, because the callback passes each one to a function typed on
     * IReference.
     */
    private Collection<IReference> objectCollection = new ArrayList<IReference>();

    public DsToCollectionGridAdapter(IMDSGrid delegate, IMetaDataSource dataSource) {
	super();
	this.delegate = delegate;
	// The callback is built with an empty initial id list, but it overrides getSelectedIds to read
	// the objectCollection field at call time rather than a snapshot, so a later
	// setObjectCollection is seen without re-registering anything.
	dataSource.joinRestrictionsCriteriaCallbackWithOriginalCallback(new SelectedIdRestrictionsCriteriaCallback(
		Collections.emptyList()) {
	    public Collection<Long> getSelectedIds() {
		// Collections2.transform gives a lazy view, and Lists.newArrayList copies it into a fresh
		// list. For example, references with ids 5 and 9 yield [5, 9], and that list does not
		// change if the collection changes afterwards.
		return Lists.newArrayList(Collections2.transform(objectCollection, new Function<IReference, Long>() {
		    @Override
		    public Long apply(IReference reference) {
			return reference.getId();
		    }
		}));
	    };
	});
    }

    @Override
    public Collection getObjectCollection() {
	// Returns the live field, not a copy, so a caller that changes this collection also changes
	// the ids the data source callback reports.
	return objectCollection;
    }

    @Override
    public void setObjectCollection(Collection objectCollection) {
	// Raw type with no checks: any element that is not an IReference fails with a
	// ClassCastException, and a null collection fails with a NullPointerException, the next time
	// the callback computes ids.
	this.objectCollection = objectCollection;
    }

    @Override
    public Collection getVisibleCollection() {
	// Unsupported because the adapter has no visible subset of its own; rows come from the wrapped
	// grid.
	throw new UnsupportedOperationException();
    }

    @Override
    public void addObject(Object object) {
	// Single-object changes are rejected; callers must build a new collection and pass it to
	// setObjectCollection.
	throw new UnsupportedOperationException();
    }

    @Override
    public void removeObject(Object object) {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setFilterItems(List<IDataSourceFilter> dsfilter) {
	delegate.setFilterItems(dsfilter);
    }

    @Override
    public void setVisibleColumns(List<IDSGridColumn> gridColumns) {
	delegate.setVisibleColumns(gridColumns);
    }

    @Override
    public void setExtraColumns(List<IDSGridColumn> allGridColumns) {
	delegate.setExtraColumns(allGridColumns);
    }

    @Override
    public void setOrder(IMDSGridOrder order) {
	delegate.setOrder(order);
    }

    @Override
    public IDataSource getDataSource() {
	return delegate.getDataSource();
    }

    @Override
    public float getLoadFactor() {
	return delegate.getLoadFactor();
    }

    @Override
    public List<? extends IDSGridColumn> getSortableColumns() {
	return delegate.getSortableColumns();
    }

    @Override
    public List<IDSGridColumn> getVisibleColumns() {
	return delegate.getVisibleColumns();
    }

    @Override
    public IMDSGridOrder getOrder() {
	return delegate.getOrder();
    }

    @Override
    public void onRowExpanded(DSGridRow gridRow) {
	delegate.onRowExpanded(gridRow);
    }

    @Override
    public void onRowCollapsed(DSGridRow gridRow) {
	delegate.onRowCollapsed(gridRow);
    }

    @Override
    public List<String> getHeaderItemIds() {
	return delegate.getHeaderItemIds();
    }

    @Override
    public IHeaderItem getHeaderItem(String id) {
	return delegate.getHeaderItem(id);
    }

    @Override
    public boolean getTreeMode() {
	return delegate.getTreeMode();
    }

    @Override
    public int getMaxRowCount() {
	return delegate.getMaxRowCount();
    }

    @Override
    public int getSearchResultRowsCount() {
	return delegate.getSearchResultRowsCount();
    }

    @Override
    public List<? extends IMGridRow> getRows() {
	// Unchecked cast that narrows the wrapped grid's row list to the IMGridRow element type this
	// interface declares.
	return (List<? extends IMGridRow>) delegate.getRows();
    }

    @Override
    public IMGridRow getRowByObjectId(Long id) {
	return delegate.getRowByObjectId(id);
    }

    @Override
    public List<? extends IMGridRow> getSelectedRows() {
	// Same unchecked narrowing as getRows, applied to the selected rows.
	return (List<? extends IMGridRow>) delegate.getSelectedRows();
    }

    @Override
    public void setSelectedRows(List<? extends IGridRow> selectedRows) {
	delegate.setSelectedRows(selectedRows);
    }

    @Override
    public IMenu getBottomMenu() {
	return delegate.getBottomMenu();
    }

    @Override
    public TranslatableLabel getEmptyMessage() {
	return delegate.getEmptyMessage();
    }

    @Override
    public boolean isSortable() {
	return delegate.isSortable();
    }

    @Override
    public void reorderColumns(List<IHeaderItem> newlyOrderedColumns) {
	delegate.reorderColumns(newlyOrderedColumns);
    }

    @Override
    public boolean isEnabledColumnsReordering() {
	return delegate.isEnabledColumnsReordering();
    }

    @Override
    public boolean isEnabledColumnsDeletion() {
	return delegate.isEnabledColumnsDeletion();
    }

    @Override
    public boolean isMultiSelectable() {
	return delegate.isMultiSelectable();
    }

    @Override
    public void refresh() {
	delegate.refresh();
    }

    @Override
    public void setBottomMenu(IMenu bottomMenu) {
	delegate.setBottomMenu(bottomMenu);
    }

    @Override
    public void setTreeMode(boolean treeMode) {
	delegate.setTreeMode(treeMode);
    }

    @Override
    public void onHeaderClick(IMHeaderItem headerItem) {
	delegate.onHeaderClick(headerItem);
    }

    @Override
    public void onRowDblClick(IMGridRow row) {
	delegate.onRowDblClick(row);
    }

    @Override
    public IActionDescriptor getDoubleClickActionDescriptor() {
	return delegate.getDoubleClickActionDescriptor();
    }

    @Override
    public void onCellDblClick(IGridCell gridCell) {
	delegate.onCellDblClick(gridCell);
    }

    @Override
    public void setMaxRowCount(int maxRowCount) {
	delegate.setMaxRowCount(maxRowCount);
    }

    @Override
    public void clearSelectedRows() {
	delegate.clearSelectedRows();
    }

    @Override
    public void addPaging() {
	delegate.addPaging();
    }

    @Override
    public void setCaptionMapper(ICaptionMapper captionMapper) {
	delegate.setCaptionMapper(captionMapper);
    }

    @Override
    public ICaptionMapper getCaptionMapper() {
	return delegate.getCaptionMapper();
    }

    @Override
    public IMGrid setSortable(boolean sortable) {
	// Returns whatever the wrapped grid returns, not this adapter, so a fluent chain started here
	// may continue on the wrapped grid and bypass the adapter.
	return delegate.setSortable(sortable);
    }

    @Override
    public IMGrid setEnabledColumnsReordering(boolean enabledColumnsReordering) {
	return delegate.setEnabledColumnsReordering(enabledColumnsReordering);
    }

    @Override
    public IMGrid setEnabledColumnsDeletion(boolean enabledColumnsDeletion) {
	return delegate.setEnabledColumnsDeletion(enabledColumnsDeletion);
    }

    @Override
    public IMGrid setMultiSelectable(boolean multiSelectable) {
	return delegate.setMultiSelectable(multiSelectable);
    }

    @Override
    public IMRepresentersRegistry getRepresentersRegistry() {
	// Reaches the representers registry through the wrapped grid viewed as an IMGrid.
	return ((IMGrid) delegate).getRepresentersRegistry();
    }

    @Override
    public IMGrid copyForExport() {
	return delegate.copyForExport();
    }

    @Override
    public void resizeColumnWidth() {
	delegate.resizeColumnWidth();
    }

    @Override
    public void setGridHandler(IGridHandler gridHandler) {
	delegate.setGridHandler(gridHandler);
    }

    @Override
    public boolean isEmpty() {
	return delegate.isEmpty();
    }

    @Override
    public void addOpening(ICommand openCommand) {
	delegate.addOpening(openCommand);
    }

    @Override
    public void addOpening(IAction openAction) {
	delegate.addOpening(openAction);
    }
}
