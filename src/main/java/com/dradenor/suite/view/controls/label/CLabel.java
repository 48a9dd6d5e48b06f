package com.dradenor.suite.view.controls.label;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.common.color.IColor;

/**
 * <p/>
 * A Label control is used for displaying text.
 * <p/>
 */
public interface CLabel extends CMControl<String> {
	/**
	 * Returns null when no color has been set, which removes the color attribute.
	 */
	IColor getColor();

	/**
	 * Passing null clears the color; returns this control for call chaining.
	 */
	CLabel setColor(final IColor color);
}
