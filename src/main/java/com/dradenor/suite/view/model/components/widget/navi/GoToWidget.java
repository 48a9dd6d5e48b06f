/*
 * Widget whose only set-up is its caption, built on construction from the translation key
 * widget.goto.caption.
 */
package com.dradenor.suite.view.model.components.widget.navi;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.widget.BaseWidget;

public class GoToWidget extends BaseWidget {

	public GoToWidget() {
		setCaption(new TranslatableLabel("widget.goto.caption"));
	}
}
