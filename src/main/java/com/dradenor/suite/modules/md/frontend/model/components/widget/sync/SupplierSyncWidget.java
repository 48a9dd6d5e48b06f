/*
 * Widget for supplier synchronization; its only own behaviour is to set a translatable caption
 * after the base widget is constructed.
 */
package com.dradenor.suite.modules.md.frontend.model.components.widget.sync;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.widget.BaseWidget;

/**
 * Widget for the synchronization of a supplier.
 */
public class SupplierSyncWidget extends BaseWidget
{
    /** Constructor. */
    public SupplierSyncWidget()
    {
        super();
        setCaption(new TranslatableLabel("widget.sync.supplier.caption"));
    }
}
