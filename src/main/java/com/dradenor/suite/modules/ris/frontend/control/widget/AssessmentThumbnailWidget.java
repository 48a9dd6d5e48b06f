/*
 * Builds the thumbnail widget for an assessment summary by handing a caption key, the assessment
 * data object and a classpath HTML template to the base widget, then setting the RIS caption icon.
 */
package com.dradenor.suite.modules.ris.frontend.control.widget;

import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.html.BaseCustomHtmlWidget;

public class AssessmentThumbnailWidget extends BaseCustomHtmlWidget<AssessmentWidgetData> {

    public AssessmentThumbnailWidget(AssessmentWidgetData object) {
        super("widget.thumbnail.ris.assessment.summary.caption", object, "/com/dradenor/suite/modules/ris/frontend/control/widget/WAssessmentThumbnailWidget.html");
        setCaptionIcon(WidgetIcon.RIS);
    }

}
