/*
 * Thumbnail widget for a measure summary: it binds the measure's summary data to an HTML template
 * that the project thumbnail widget also uses, under its own caption key and with the measure
 * icon.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

public class MctMeasureSummaryThumbnailWidget extends BaseCustomHtmlWidget<MctMeasureSummaryWidgetData> {

    public MctMeasureSummaryThumbnailWidget(MctMeasureSummaryWidgetData object) {
        super("widget.thumbnail.measure.summary", object, 
                "/com/dradenor/suite/modules/meacontrolling/frontend/controls/widget/thumbnail/WMctSummaryThumbnailWidget.html");

        setCaptionIcon(WidgetIcon.OPT_MEASURE);
    }

}
