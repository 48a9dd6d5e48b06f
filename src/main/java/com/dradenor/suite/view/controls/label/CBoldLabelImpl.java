/*
 * Label control that matches CLabelImpl except that it renders with the bold-label dojo type.
 */
package com.dradenor.suite.view.controls.label;

import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CBoldLabelImpl extends CLabelImpl {

	public CBoldLabelImpl(final String wicketId) {
		super(wicketId, DojoType.BOLD_LABEL.getName());
	}

	public CBoldLabelImpl() {
		this("control");
	}
}
