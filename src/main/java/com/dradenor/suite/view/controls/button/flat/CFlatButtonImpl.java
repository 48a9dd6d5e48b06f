/*
 * Toolbar button variant whose only difference is that it passes the flat-button Dojo type name to
 * the toolbar button's protected constructor.
 */
package com.dradenor.suite.view.controls.button.flat;

import com.dradenor.suite.view.controls.button.toolbar.CToolbarButtonImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CFlatButtonImpl extends CToolbarButtonImpl {

	public CFlatButtonImpl(String wicketId) {
		super(wicketId, DojoType.FLAT_BUTTON.getName());
	}

	public CFlatButtonImpl() {
		this("control");
	}
}
