/*
 * Thumbnail widget for a project summary: it binds the project's summary data to the HTML template
 * shared with the measure thumbnail, under its own caption key and with the project icon.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

public class MctProjectSummaryThumbnailWidget extends BaseCustomHtmlWidget<MctProjectSummaryWidgetData> {

    public MctProjectSummaryThumbnailWidget(MctProjectSummaryWidgetData object) {
        super("widget.thumbnail.project.summary", object,
                "/com/dradenor/suite/modules/meacontrolling/frontend/controls/widget/thumbnail/WMctSummaryThumbnailWidget.html");

        setCaptionIcon(WidgetIcon.OPT_PROJECT);
    }

}
