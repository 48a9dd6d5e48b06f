/*
 * Supplier container form that adds a bulk-action button right after the copy button, on top of
 * the base container toolbar.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.container.BulkActionContainerUtil;
import com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons.BulkActionContainerToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;

import org.springframework.beans.factory.annotation.Required;

/**
 * The form panel for supplier containers
 */
public class SupplierContainerFormPanel extends BaseContainerFormPanel {

    private BulkActionContainerUtil bulkActionContainerUtil;

    @Override
    protected void initToolbarButtons()
    {
        super.initToolbarButtons();
        this.addToolbarButtonAfter(new BulkActionContainerToolbarButton(this, bulkActionContainerUtil),
                CopyToolbarButton.class);
    }

    @Required
    public void setBulkActionContainerUtil(BulkActionContainerUtil bulkActionContainerUtil) {
        this.bulkActionContainerUtil = bulkActionContainerUtil;
    }

}
