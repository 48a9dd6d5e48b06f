/*
 * Custom HTML widget control typed to QLF summary widget data, adding only constructors.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.qlf.frontend.model.components.widget.thumbnail.QLFSummaryWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

public class CQLFSummaryThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<QLFSummaryWidgetData> {

	public CQLFSummaryThumbnailWidgetImpl(String wicketId) {
		super(wicketId);
	}

	/**
	 * Falls back to the Wicket component id "control".
	 */
	public CQLFSummaryThumbnailWidgetImpl() {
		this("control");
	}

}
