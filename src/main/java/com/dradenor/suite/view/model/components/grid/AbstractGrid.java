/*
 * Provides the shared state and behaviour of a grid model: headers kept in insertion order,
 * selected rows, a bottom menu, a row limit, and flags for sorting, column reordering, deletion
 * and multi-selection. User events such as header clicks, double clicks, reordering and resizing
 * go to an optional IGridHandler, and each forward is skipped when no handler is set. Rows come
 * from getRows, which this abstract class leaves to subclasses; row lookup, isEmpty and the empty
 * message depend on it. Opening and paging add items to the bottom menu, and opening also wraps
 * the handler so a row double click runs the open action.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.TabBarReference;
import com.dradenor.suite.view.model.components.grid.representation.representer.registry.IMRepresentersRegistry;
import com.dradenor.suite.view.model.components.grid.representation.representer.registry.RepresentersRegistry;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractGrid implements IMGrid {

    //maximum 1 million records
    protected static final int EXPORT_RECORD_COUNT = 1000000;
    private ICaptionMapper captionMapper;
    /**
     * Null until a selection is set and again after clearSelectedRows, so readers must allow for
     * null.
     */
    private List<IMGridRow> selectedRows;
    private IMenu bottomMenu;
    private boolean treeMode;
    private IGridHandler gridHandler;
    /**
     * setMaxRowCount keeps the values it receives within 1 to 1000.
     */
    protected int maxRowCount;
    /**
     * Chooses between the two messages getEmptyMessage can give while fetching.
     */
    private boolean noResultOnLoad;
    /**
     * Starts in FETCHING; subclasses change it through setState, and getEmptyMessage reads it.
     */
    private GridState state = GridState.FETCHING;
    private boolean sortable;
    private boolean enabledColumnsReordering;
    private boolean enabledColumnsDeletion;
    private boolean multiSelectable;
    private IMRepresentersRegistry representersRegistry;
    /**
     * Keyed by header id; the LinkedHashMap keeps columns in the order they were first added.
     */
    private final Map<String, IMHeaderItem> headerItemsMap = new LinkedHashMap<String, IMHeaderItem>();

    protected AbstractGrid(boolean treeMode, IGridHandler gridHandler) {
        this.treeMode = treeMode;
        this.gridHandler = gridHandler;
        this.maxRowCount = 1000; //default limit
        this.bottomMenu = new Menu();
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised and must not depend on them.
        this.representersRegistry = this.createRepresentersRegistry();

    }

    protected IMRepresentersRegistry createRepresentersRegistry() {
        return new RepresentersRegistry();
    }

    @Override
    public List<String> getHeaderItemIds() {
        // Returns a copy, so callers may change the list without touching the headers.
        return new ArrayList<String>(this.headerItemsMap.keySet());
    }

    @Override
    public IHeaderItem getHeaderItem(String id) {
        return this.headerItemsMap.get(id);
    }

    /**
     * Items are detached from this grid before the map is cleared, so removed headers no longer
     * point at it.
     */
    protected void clearHeaderItems() {
        for (IMHeaderItem oldHeaderItem : this.headerItemsMap.values()) {
            oldHeaderItem.setGrid(null);
        }
        this.headerItemsMap.clear();
    }

    /**
     * Adding an id that is already present replaces that entry, which keeps its original position
     * in the order.
     */
    protected void addHeaderItem(IMHeaderItem headerItem) {
        this.headerItemsMap.put(headerItem.getId(), headerItem);
        headerItem.setGrid(this);
    }

    @Override
    public void setGridHandler(IGridHandler gridHandler) {
        this.gridHandler = gridHandler;
    }

    @Override
    public boolean getTreeMode() {
        return treeMode;
    }

    @Override
    public List<? extends IMGridRow> getSelectedRows() {
        return selectedRows;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSelectedRows(List<? extends IGridRow> selectedRows) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // up here.
        this.selectedRows = (List<IMGridRow>) selectedRows;
    }

    @Override
    public IMGridRow getRowByObjectId(Long objectId) {
        // The assertion is checked only when assertions are enabled.
        assert (this.getRows() != null) : "rows were not properly initialized yet";
        return this.findRowById(this.getRows(), objectId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private IMGridRow findRowById(List<? extends IMGridRow> rowsToSearch, Long objectId) {
        for (IMGridRow rowToCheck : rowsToSearch) {

            if (((IdEntity) rowToCheck.getObject()).getId().equals(objectId)) {
                return rowToCheck;
            }

            if (rowToCheck.getChildren().size() > 0) {
                IMGridRow childRow = this.findRowById((List) rowToCheck.getChildren(), objectId);
                if (childRow != null) {
                    return childRow;
                }
            }
        }
        return null;
    }

    @Override
    public IMenu getBottomMenu() {
        return bottomMenu;
    }

    @Override
    public boolean isSortable() {
        return sortable;
    }

    @Override
    public boolean isEmpty() {
        return this.getRows().isEmpty();
    }

    @Override
    public IMGrid setSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    @Override
    public void setBottomMenu(IMenu bottomMenu) {
        this.bottomMenu = bottomMenu;
    }

    @Override
    public void setTreeMode(boolean treeMode) {
        this.treeMode = treeMode;
    }

    @Override
    public void onHeaderClick(IMHeaderItem headerItem) {
        if (this.gridHandler != null) {
            this.gridHandler.onHeaderItemClick(headerItem);
        }
    }

    @Override
    public void onRowDblClick(IMGridRow row) {
        // The clicked row becomes the only selection before the handler runs, so the handler can
        // read it through getSelectedRows.
        this.setSelectedRows(Arrays.asList(row));
        if (this.gridHandler != null) {
            this.gridHandler.onRowDblClick(row);
        }
    }

    @Override
    public IActionDescriptor getDoubleClickActionDescriptor() {
        // Without a handler a new ActionDescriptor is returned rather than null.
        return this.gridHandler == null ? new ActionDescriptor() : this.gridHandler.getDoubleClickActionDescriptor();
    }

    @Override
    public void onCellDblClick(IGridCell gridCell) {
        if (this.gridHandler != null) {
            this.gridHandler.onCellDblClick(gridCell);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxRowCount() {
        return this.maxRowCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaxRowCount(int maxRowCount) {
        // Any value outside 1 to 1000 becomes 1000: 0 or -5 gives 1000, 1500 gives 1000, and 20
        // stays 20.
        this.maxRowCount = maxRowCount > 0 && maxRowCount <= 1000 ? maxRowCount : 1000;
    }

    @Override
    public void clearSelectedRows() {
        this.selectedRows = null;
    }

    @Override
    public void setCaptionMapper(ICaptionMapper captionMapper) {
        this.captionMapper = captionMapper;
    }

    @Override
    public ICaptionMapper getCaptionMapper() {
        return this.captionMapper;
    }

    public boolean isNoResultOnLoad() {
        return noResultOnLoad;
    }

    public void setNoResultOnLoad(boolean noResultOnLoad) {
        this.noResultOnLoad = noResultOnLoad;
    }

    protected GridState getState() {
        return this.state;
    }

    protected void setState(GridState state) {
        this.state = state;
    }

    @Override
    public TranslatableLabel getEmptyMessage() {
        // A message is chosen only for an empty grid. While fetching, noResultOnLoad picks the
        // prompt to start a search over the no-data text. While filtering, the empty-search text
        // is used. Otherwise, and for grids with rows, a label built with no arguments is
        // returned.
        if (this.getRows().isEmpty()) {
            switch (this.getState()) {
                case FETCHING:
                    if (isNoResultOnLoad()) {
                        return EmptyMessage.SHOULD_START_SEARCH.getMessage();
                    } else {
                        return EmptyMessage.NO_DATA.getMessage();
                    }
                case FILTERING:
                    return EmptyMessage.EMPTY_SEARCH_RESULT.getMessage();
                default:
                    return new TranslatableLabel();
            }
        }
        return new TranslatableLabel();
    }

    @Override
    public void reorderColumns(List<IHeaderItem> newlyOrderedColumns) {
        // The request is forwarded only when reordering is enabled and a handler is set; otherwise
        // it is dropped.
        if (this.isEnabledColumnsReordering() && this.gridHandler != null) {
            this.gridHandler.onReorderColumns(newlyOrderedColumns);
        }
    }

    @Override
    public boolean isEnabledColumnsReordering() {
        return this.enabledColumnsReordering;
    }

    @Override
    public IMGrid setEnabledColumnsReordering(boolean enabledColumnsReordering) {
        this.enabledColumnsReordering = enabledColumnsReordering;
        return this;
    }

    @Override
    public boolean isEnabledColumnsDeletion() {
        return enabledColumnsDeletion;
    }

    @Override
    public IMGrid setEnabledColumnsDeletion(boolean enabledColumnsDeletion) {
        this.enabledColumnsDeletion = enabledColumnsDeletion;
        return this;
    }

    @Override
    public IMGrid setMultiSelectable(boolean multiSelectable) {
        this.multiSelectable = multiSelectable;
        return this;
    }

    @Override
    public boolean isMultiSelectable() {
        return this.multiSelectable;
    }

    @Override
    public IMRepresentersRegistry getRepresentersRegistry() {
        return this.representersRegistry;
    }

    @Override
    public void resizeColumnWidth() {
        if (this.gridHandler != null) {
            this.gridHandler.onResizeColumnsWidth();
        }
    }

    /**
     * Wraps the command in an OpenAction and delegates to the action form.
     */
    public void setRowDoubleClickable(final ICommand openCommand) {
        this.setRowDoubleClickable(new OpenAction(openCommand));
    }

    public void setRowDoubleClickable(final IAction openAction) {
        // Captures the handler current at this call; the wrapper forwards header, cell, reorder
        // and resize events to it, and calling this again wraps the previous wrapper.
        final IGridHandler originalGridHandler = gridHandler;
        IGridHandler newGridHandler = new IGridHandler() {

            @Override
            public IActionDescriptor getDoubleClickActionDescriptor() {
                return openAction;
            }

            @Override
            public void onHeaderItemClick(IMHeaderItem headerItem) {
                if (originalGridHandler != null) {
                    originalGridHandler.onHeaderItemClick(headerItem);
                }
            }

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                // Row double click is replaced, not forwarded: the original handler's
                // onRowDblClick is not called, and the action runs only when
                // ApplicationUtil.isRestricted() is false.
                if (!ApplicationUtil.isRestricted()) {
                    openAction.getExecutable().execute();
                }
            }

            @Override
            public void onCellDblClick(IGridCell gridCell) {
                if (originalGridHandler != null) {
                    originalGridHandler.onCellDblClick(gridCell);
                }
            }

            @Override
            public void onReorderColumns(List<IHeaderItem> newlyOrderedColumns) {
                if (originalGridHandler != null) {
                    originalGridHandler.onReorderColumns(newlyOrderedColumns);
                }
            }

            @Override
            public void onResizeColumnsWidth() {
                if (originalGridHandler != null) {
                    originalGridHandler.onResizeColumnsWidth();
                }
            }
        };
        // A later setGridHandler call discards this wrapper, and the open behaviour with it.
        this.setGridHandler(newGridHandler);
    }

    @Override
    public void addOpening(final ICommand openCommand) {
        this.addOpening(new OpenAction(openCommand));
    }

    @Override
    public void addOpening(final IAction openAction) {
        // The same action backs both the open button and the double click.
        this.addOpenButtonToBottomMenu(openAction);
        this.setRowDoubleClickable(openAction);
    }

    protected void addOpenButtonToBottomMenu(final IAction openAction) {
        // Created lazily because setBottomMenu may have set it to null; whatever menu is held must
        // implement IMMenu, or the cast when adding the item throws ClassCastException.
        if (bottomMenu == null) {
            bottomMenu = new Menu();
        }

        // The button runs the action's executable and asks the action which components relate to
        // it after success or error.
        ClickableMenuItem openMenuItem = new ClickableMenuItem("grid.button.open", openAction.getExecutable(), true) {

            @Override
            public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
                return openAction.getRelatedComponentsOnSuccess();
            }

            @Override
            public List<IViewComponentReference> getRelatedComponentsOnError() {
                return openAction.getRelatedComponentsOnError();
            }

        };
        ((IMMenu) bottomMenu).addMenuItem(openMenuItem);
    }

    @Override
    public void addPaging() {
        // Paging starts at 20 rows, and each run of the added item raises the limit by 20 until
        // setMaxRowCount caps it: 20, 40, and so on up to 980, then 1000, after which it stays at
        // 1000.
        this.setMaxRowCount(20);
        if (bottomMenu == null) {
            bottomMenu = new Menu();
        }
        IMMenuItem addMoreRowsMenuItem = new AddMoreRowsMenuItem(this, 20);
        ((IMMenu) bottomMenu).addMenuItem(addMoreRowsMenuItem);
    }

    /**
     * Maps each empty-grid case to its translation key for getEmptyMessage.
     */
    protected static enum EmptyMessage {
        NO_DATA(new TranslatableLabel("grid.emptyMessage.noData")),
        SHOULD_START_SEARCH(new TranslatableLabel("grid.emptyMessage.shouldStartSearch")),
        EMPTY_SEARCH_RESULT(new TranslatableLabel("grid.emptyMessage.emptySearchResult"));
        private TranslatableLabel message;

        private EmptyMessage(TranslatableLabel message) {
            this.setMessage(message);
        }

        public TranslatableLabel getMessage() {
            return message;
        }

        protected void setMessage(TranslatableLabel message) {
            this.message = message;
        }
    }

    /**
     * FETCHING is the initial state; FILTERING selects the empty-search message.
     */
    public static enum GridState {
        FETCHING,
        FILTERING
    }

    protected class OpenAction extends Action {

        public OpenAction(ICommand executable) {
            super(executable);
        }

        @Override
        public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
            // When ViewUtility reports an error or notification, the tab bar is named as the
            // related component; otherwise the inherited list is used.
            if (ViewUtility.haveErrorOrNotification()) {
                return Arrays.asList(new IViewComponentReference[]{new TabBarReference()});
            }
            return super.getRelatedComponentsOnSuccess();
        }

        @Override
        public List<IViewComponentReference> getRelatedComponentsOnError() {
            // Errors use the same choice as success, so in both cases a reported error or
            // notification leads to the tab bar.
            return this.getRelatedComponentsOnSuccess();
        }

    }
}
