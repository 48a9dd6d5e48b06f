/*
 * Binds the custom HTML widget to MctProjectSummaryWidgetData for a project summary thumbnail. The
 * no-argument constructor uses the wicket id "control".
 */
package com.dradenor.suite.modules.meacontrolling.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail.MctProjectSummaryWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

public class CMctProjectSummaryThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<MctProjectSummaryWidgetData> {
  
  public CMctProjectSummaryThumbnailWidgetImpl(final String wicketId) {
    super(wicketId);
  }
  
  public CMctProjectSummaryThumbnailWidgetImpl() {
    this("control");
  }
}
