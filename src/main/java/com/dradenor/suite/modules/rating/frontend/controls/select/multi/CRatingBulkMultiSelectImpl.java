/*
 * Rating multi-select over a given permittable grid that passes the bulk selection modal panel
 * bean name to its parent and makes its wrapped component adjustable. Deletion requests go
 * straight through, because the callback executes every delete command without any check.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.multi;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;

public class CRatingBulkMultiSelectImpl extends CPermittableEntityMultiSelectImpl<Rating, NewEntityMultiSelectionModalPanel<Rating>> {
    /**
     * Apart from this bean name, the class matches the first constructor of the plain rating
     * multi-select.
     */
    private static final String MODAL_PANEL_BEAN_NAME = "ratingMultiBulkSelectionFormModalPanel";

    public CRatingBulkMultiSelectImpl(PermittableDomainObjectCollectionGrid<Rating> abstractCollectionGrid) {
        super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, "eva");
        getWrappedComponent().setAllowDeletionCallback(new WMultiSelect.AllowExecutionCallback() {

            @Override
            public void process(ICommand command) {
            	//Do always. We got all necessary permissions to check.
                command.execute();
            }
        });
    }

    @Override
    protected WMultiSelect<Rating> createWrappedComponent(String wicketId) {
        // Enables the adjustable setting, just as the plain rating multi-select does.
        return super.createWrappedComponent(wicketId).setAdjustable(true);
    }

}
