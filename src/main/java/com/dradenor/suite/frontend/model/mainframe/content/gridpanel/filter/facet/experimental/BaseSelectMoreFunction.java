/*
 * Opens a single-selection modal dialog for a linked facet filter item, with each subclass
 * supplying the panel to show. linkWithFilterItem should run before execute, because the dialog's
 * target holder wraps whatever item is linked at that moment. In the dialog, double-clicking a
 * grid row has the same effect as the select button and then closes the dialog.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.mainframe.content.formpanel.ModalPanelDialogFactory;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.ISelectMoreFunction;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;

public abstract class BaseSelectMoreFunction implements ISelectMoreFunction {
    /**
     * Set only by linkWithFilterItem and null until then; it is passed as is into the
     * SimpleModelHolder built for each dialog.
     */
    private IFacetFilterItem facetFilterItem;

    @Override
    public final void linkWithFilterItem(IFacetFilterItem facetFilterItem) {
        this.facetFilterItem = facetFilterItem;
    }

    public void execute(ICommand onModelChange, IViewComponentReference component) {
        final NewEntitySingleSelectionModalPanel modalPanel = getSelectionModalPanel();
        if (modalPanel != null) {
            modalPanel.setSelectionRelatedComponents(component);
            showModalDialog(modalPanel, onModelChange, component);
        } else {
            // A subclass that returns null from getSelectionModalPanel makes every execute call
            // fail here, before any dialog is built.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the panel for the dialog, or null when this function has none to offer.
     */
    protected abstract NewEntitySingleSelectionModalPanel getSelectionModalPanel();

    private void showModalDialog(final NewEntitySingleSelectionModalPanel singleSelectModalPanel, ICommand onModelChange, IViewComponentReference component) {
        final SimpleModelHolder holder = new SimpleModelHolder(facetFilterItem, onModelChange);
        // The target holder is set before init, so the panel already has the filter item and
        // change command when it initializes.
        singleSelectModalPanel.setTargetModelHolder(holder);
        singleSelectModalPanel.init();

        // Replaces the grid's handler on each execute call; the same component reference that
        // execute received is handed to the new handler.
        singleSelectModalPanel.getGrid().setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                singleSelectModalPanel.onSelectButtonClick();

                // Closes the current modal dialog only after the selection has been applied
                // through the select button logic.
                ViewUtility.getCurrentMainFrame().closeModalDialog();
            }
        }.setDoubleClickRelatedComponentsOnSuccess(component));

        ViewUtility.getCurrentMainFrame().showModalDialog(ModalPanelDialogFactory.createModalPanelDialog(singleSelectModalPanel));
    }
}
