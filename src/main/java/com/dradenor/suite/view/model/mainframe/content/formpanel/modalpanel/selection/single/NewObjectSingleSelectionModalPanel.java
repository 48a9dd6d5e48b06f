/*
 * Builds a single-choice picker dialog with a filter box and a search grid. The select button and
 * a row double-click both run onSelectButtonClick. That method passes the first selected row's
 * object (or null) to the abstract processSelectedObject hook and then closes the dialog.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection.single;

import com.dradenor.suite.kernel.exception.business.WrongObjectSelectedException;
import com.dradenor.suite.view.controls.select.single.openable.dialog.layout.CMSingleSelectDialogLayout;
import com.dradenor.suite.view.controls.select.single.openable.dialog.layout.CSingleSelectDialogLayoutImpl;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection.NewSelectionModalPanel;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import java.util.List;

public abstract class NewObjectSingleSelectionModalPanel extends NewSelectionModalPanel {

    protected NewObjectSingleSelectionModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    protected NewObjectSingleSelectionModalPanel() {
        super();
    }

    @Override
    protected void initControlsContainer() {
        CMSingleSelectDialogLayout container = new CSingleSelectDialogLayoutImpl();
        setControlContainer(container);

        container.setFilterBox(createFilterBox());
        container.setSearchBox(createGridBox());
    }

    @Override
    public void onSelectButtonClick() {
        // Only the first selected row is used, even if the grid reports more than one.
        List<? extends IGridRow> selectedRows = getGrid().getSelectedRows();

        // A null or empty selection is not an error: the hook receives null and the dialog still
        // closes.
        if (selectedRows == null || selectedRows.isEmpty()) {
            processSelectedObject(null);
        } else {
            IGridRow selectedRow = selectedRows.get(0);

            // Throwing here skips both processSelectedObject and close, so the dialog stays open
            // after a row that fails its business rule.
            if (!selectedRow.isSatisfyBusinessRule()) {
                throw new WrongObjectSelectedException();
            }

            processSelectedObject(selectedRow.getObject());
        }

        close();
    }

    protected abstract void processSelectedObject(Object object);

    @Override
    protected void setSearchEngine(IMSearchEngine searchEngine) {
        super.setSearchEngine(searchEngine);
        // Double-clicking a row runs the same path as the select button. The handler also exposes
        // the panel's selection action descriptor as its double-click action.
        searchEngine.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                NewObjectSingleSelectionModalPanel.this.onSelectButtonClick();
            }

            @Override
            public IActionDescriptor getDoubleClickActionDescriptor() {
                return NewObjectSingleSelectionModalPanel.this.getSelectionActionDescriptor();
            }
        });
    }
}
