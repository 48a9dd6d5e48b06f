/*
 * Custom HTML widget typed to STISummaryWidgetData that adds only constructors; the no-argument
 * constructor uses the wicket id "control".
 */
package com.dradenor.suite.modules.sti.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.sti.frontend.model.components.widget.thumbnail.STISummaryWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

public class CSTISummaryThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<STISummaryWidgetData>{

  public CSTISummaryThumbnailWidgetImpl() {
    this("control");
  }

  public CSTISummaryThumbnailWidgetImpl(final String wicketId) {
    super(wicketId);
  }
}
