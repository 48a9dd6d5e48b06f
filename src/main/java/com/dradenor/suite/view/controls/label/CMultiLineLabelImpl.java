/*
 * Label control that differs from CLabelImpl only in using the multi-line label dojo type, so it
 * keeps the same color handling.
 */
package com.dradenor.suite.view.controls.label;

import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CMultiLineLabelImpl extends CLabelImpl {

	/**
	 * @param wicketId wicket ID
	 */
	public CMultiLineLabelImpl(final String wicketId) {
		super(wicketId, DojoType.LABEL_MULTILINE.getName());
	}

	public CMultiLineLabelImpl() {
		this("control");
	}
}
