/*
 * Link-style button built on the base button with a plain IButton model and a submitting Wicket
 * component. It only supplies the link-button Dojo type name.
 */
package com.dradenor.suite.view.controls.button.link;

import com.dradenor.suite.view.controls.button.base.CBaseButtonImpl;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.components.common.submitable.WSubmitting;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CLinkImpl extends CBaseButtonImpl<IButton, WSubmitting<IButton>> {

	public CLinkImpl(String wicketId) {
		super(wicketId, DojoType.LINK_BUTTON.getName());
	}

	public CLinkImpl() {
		this("control");
	}
}
