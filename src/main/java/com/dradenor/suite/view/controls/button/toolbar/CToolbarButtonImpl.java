/*
 * Button control over an IToolbarButton model that uses the toolbar-button Dojo type unless a
 * subclass supplies another.
 */
package com.dradenor.suite.view.controls.button.toolbar;

import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.wicket.dojo.DojoType;

/**
 * ToolbarButton implementation
 */
public class CToolbarButtonImpl extends CButtonImpl<IToolbarButton> implements CToolbarButton {

	/**
	 * Protected so that subclasses, such as the flat button, can keep toolbar behaviour under a
	 * different Dojo type name.
	 */
	protected CToolbarButtonImpl(String wicketId, String dojoType) {
		super(wicketId, dojoType);
	}

	public CToolbarButtonImpl(String wicketId) {
		this(wicketId, DojoType.TOOLBAR_BUTTON.getName());
	}

	public CToolbarButtonImpl() {
		this("control");
	}

}
