/*
 * Pairs a data object with a template path for custom HTML rendering. At construction it works out
 * a message to show in place of the data. The height defaults to two rows, and the caption is
 * built from a translation key.
 */
package com.dradenor.suite.view.model.components.widget.html;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.widget.BaseWidget;
import com.dradenor.suite.view.model.components.widget.IWidget;

public abstract class BaseCustomHtmlWidget<DTO extends BaseCustomHtmlWidgetData> extends BaseWidget
	implements ICustomHtmlWidget<DTO> {

	private DTO object;
	
	private String templatePath;
	
	private String message;
	
	protected BaseCustomHtmlWidget() {
		// With all arguments null, message becomes the not-available translation.
		this(null, null, null);
	}
	
	protected BaseCustomHtmlWidget(String captionTranslationKey, DTO object, String templatePath) {
		setCaption(new TranslatableLabel(captionTranslationKey));
		setObject(object);
		setTemplatePath(templatePath);
		setHeight(IWidget.WidgetHeight.TWO);
		
		// The message is fixed here. No data or no domain object gives the not-available text, and
		// a domain object the user may not view gives the hidden text. Otherwise message stays
		// null, and later calls to setObject do not change it.
		if(object == null || object.getDomainObject() == null) {
			message = BaseCustomHtmlWidgetData.getDataNotAvailableLabelTranslation();
		}
		else if(!object.isViewPermitted()) {
			message = BaseCustomHtmlWidgetData.getHiddenLabelTranslation();
		}
	}

	public DTO getObject() {
		return object;
	}

	public void setObject(DTO object) {
		this.object = object;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public String getMessage() {
		return message;
	}

}
