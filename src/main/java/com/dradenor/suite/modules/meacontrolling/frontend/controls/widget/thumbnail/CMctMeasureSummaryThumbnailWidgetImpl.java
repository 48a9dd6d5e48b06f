/*
 * Binds the custom HTML widget to MctMeasureSummaryWidgetData for a measure summary thumbnail. The
 * no-argument constructor uses the wicket id "control".
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail.MctMeasureSummaryWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

public class CMctMeasureSummaryThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<MctMeasureSummaryWidgetData> {
  
  public CMctMeasureSummaryThumbnailWidgetImpl(final String wicketId) {
    super(wicketId);
  }
  
  public CMctMeasureSummaryThumbnailWidgetImpl() {
    this("control");
  }
}
