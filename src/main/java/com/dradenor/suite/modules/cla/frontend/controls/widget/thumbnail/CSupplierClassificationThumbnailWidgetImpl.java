/*
 * HTML widget that shows supplier classification thumbnail data, with all rendering left to the
 * custom HTML widget base.
 */
package com.dradenor.suite.modules.cla.frontend.controls.widget.thumbnail;

import com.dradenor.suite.modules.cla.frontend.model.components.widget.thumbnail.SupplierClassificationWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;

/**
 * Default implementation for widget.
 */
public class CSupplierClassificationThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<SupplierClassificationWidgetData> {
	
	public CSupplierClassificationThumbnailWidgetImpl(final String wicketId) {
		super(wicketId);
	}
	
	/**
	 * The no-argument constructor uses the wicket id "control", the same id the other controls
	 * here use.
	 */
	public CSupplierClassificationThumbnailWidgetImpl() {
		this("control");
	}
	
}
