/*
 * Thumbnail widget that shows STI summary data through a fixed HTML template on the classpath,
 * captioned by a translation key and marked with the STI icon.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

public class STISummaryThumbnailWidget extends BaseCustomHtmlWidget<STISummaryWidgetData> {

    /**
     * Constructor.
     *
     * @param object widgetData
     */
    public STISummaryThumbnailWidget(STISummaryWidgetData object) {
        // The caption translation key, the data object and the template path all go to the base
        // widget.
        super("widget.thumbnail.sti.summary.caption", object,
                "/com/dradenor/suite/modules/sti/frontend/controls/widget/thumbnail/WSTISummaryThumbnailWidget.html");
        setCaptionIcon(WidgetIcon.STI);
    }
}
