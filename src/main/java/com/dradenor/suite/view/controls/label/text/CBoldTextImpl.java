/*
 * Text control that matches CTextImpl, including its icon and color attributes, but renders with
 * the bold-text dojo type.
 */
package com.dradenor.suite.view.controls.label.text;

import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CBoldTextImpl extends CTextImpl {

	public CBoldTextImpl(final String wicketId) {
		super(wicketId, DojoType.BOLD_TEXT.getName());
	}

	public CBoldTextImpl() {
		this("control");
	}
}
