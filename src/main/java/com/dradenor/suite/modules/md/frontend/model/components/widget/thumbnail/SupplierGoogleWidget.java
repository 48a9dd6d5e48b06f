/*
 * Supplier widget rendered from a fixed HTML template, with a supplier caption icon and a height
 * of WidgetHeight.ONE.
 */
package com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

/**
 * Google widget for the current supplier.
 */
public class SupplierGoogleWidget extends BaseCustomHtmlWidget<SupplierGoogleWidgetData>
{
    /** Constructor. */
    public SupplierGoogleWidget()
    {
        // The no-argument constructor delegates with null data, so the widget starts without any
        // SupplierGoogleWidgetData.
        this(null);
    }

    /**
     * Constructor.
     *
     * @param data the data to display
     */
    public SupplierGoogleWidget(SupplierGoogleWidgetData data)
    {
        super("widget.google.supplier.caption", data,
            "/com/dradenor/suite/modules/md/frontend/controls/widget/thumbnail/WSupplierGoogleWidget.html");
        setCaptionIcon(WidgetIcon.SUPPLIER);
        setHeight(IWidget.WidgetHeight.ONE);
    }
}
