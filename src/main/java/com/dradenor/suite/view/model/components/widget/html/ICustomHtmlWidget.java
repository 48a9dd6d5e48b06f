/*
 * Widget contract for custom HTML rendering, adding a typed data object, a template path and a
 * message.
 */
package com.dradenor.suite.view.model.components.widget.html;

import com.dradenor.suite.view.model.components.widget.IWidget;

public interface ICustomHtmlWidget<DTO extends BaseCustomHtmlWidgetData> extends IWidget {

	DTO getObject();
	
	String getTemplatePath();
	
	String getMessage();
}
