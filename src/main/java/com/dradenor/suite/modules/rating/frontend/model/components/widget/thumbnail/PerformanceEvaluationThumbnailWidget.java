/*
 * Thumbnail widget for a rating's performance evaluation: it hands the
 * PerformanceEvaluationWidgetData to BaseCustomHtmlWidget together with a caption translation key
 * and an HTML template path, then sets the EVA caption icon.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.widget.thumbnail;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

public class PerformanceEvaluationThumbnailWidget extends BaseCustomHtmlWidget<PerformanceEvaluationWidgetData> {


    public PerformanceEvaluationThumbnailWidget(PerformanceEvaluationWidgetData object) {
        super("widget.thumbnail.performance.evaluation.caption", object,
                "/com/dradenor/suite/modules/rating/frontend/controls/widget/thumbnail/WPerformanceEvaluationThumbnailWidget.html");
        setCaptionIcon(WidgetIcon.EVA);
    }

}
