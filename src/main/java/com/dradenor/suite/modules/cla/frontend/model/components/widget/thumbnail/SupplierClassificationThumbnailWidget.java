/*
 * Thumbnail widget that shows a summary of a supplier classification. It hands a caption key, the
 * data object and the path of its HTML template to BaseCustomHtmlWidget, then sets the CLA caption
 * icon.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

public class SupplierClassificationThumbnailWidget extends BaseCustomHtmlWidget<SupplierClassificationWidgetData> {

    public SupplierClassificationThumbnailWidget(final SupplierClassificationWidgetData object) {
        super("widget.thumbnail.classification.summary.caption", object,
                "/com/dradenor/suite/modules/cla/frontend/controls/widget/thumbnail/WSupplierClassificationThumbnailWidget.html");

        setCaptionIcon(WidgetIcon.CLA);
    }
}
