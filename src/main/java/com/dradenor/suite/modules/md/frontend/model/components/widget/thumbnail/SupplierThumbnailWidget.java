/*
 * Supplier thumbnail widget with a caption key chosen by the caller or a default one. Both
 * constructors use the same HTML template and the supplier icon.
 */
package com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

/**
 * Thumbnail widget for the supplier.
 */
public class SupplierThumbnailWidget extends BaseCustomHtmlWidget<SupplierWidgetData>
{
    public SupplierThumbnailWidget(final String captionTranslationKey, final SupplierWidgetData widgetData)
    {
        super(
            captionTranslationKey,
            widgetData,
            "/com/dradenor/suite/modules/md/frontend/controls/widget/thumbnail/WSupplierThumbnailWidget.html"
        );
        setCaptionIcon(WidgetIcon.SUPPLIER);
    }
    
    public SupplierThumbnailWidget(final SupplierWidgetData widgetData)
    {
        // Supplies the default caption key for callers that pass only the data.
        this(   "widget.thumbnail.supplier.caption", widgetData);
    }
}
