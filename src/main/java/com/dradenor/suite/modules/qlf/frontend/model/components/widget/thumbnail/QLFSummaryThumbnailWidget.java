package com.dradenor.suite.modules.qlf.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

/**
 * implementation for QLF Summary Thumbnail {@link BaseCustomHtmlWidget}
 */

public class QLFSummaryThumbnailWidget extends BaseCustomHtmlWidget<QLFSummaryWidgetData> {

    /**
     * invokes super with caption and path to related html view file
     */
    public QLFSummaryThumbnailWidget(QLFSummaryWidgetData object) {
        // The first argument is a caption key, not display text, while the path names the HTML
        // view that renders this widget's data.
        super("widget.thumbnail.qlf.summary.caption", //$NON-NLS-1$
                object, "/com/dradenor/suite/modules/qlf/frontend/controls/widget/thumbnail/WQLFSummaryThumbnailWidget.html");
    }
}
