/*
 * Control that renders assessment thumbnail data through the generic custom HTML widget; the
 * no-argument constructor uses the component id "control".
 */
package com.dradenor.suite.modules.ris.frontend.control.widget;

import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

public class CAssessmentThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<AssessmentWidgetData> {

    public CAssessmentThumbnailWidgetImpl(String wicketId) {
        super(wicketId);
    }

    public CAssessmentThumbnailWidgetImpl() {
        this("control");
    }

}
