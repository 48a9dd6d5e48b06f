package com.dradenor.suite.view.controls.label.text;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.common.color.IColor;

/**
 * <p/>
 * A Text control is a Label showing a translatable text which additionally can display an Icon.
 * <p/>
 */
public interface CText extends CMControl<TranslatableLabel> {
	IIcon getIcon();

	/**
	 * Passing null removes the icon; returns this control for call chaining.
	 */
	public CText setIcon(final IIcon icon);

	IColor getColor();

	/**
	 * Passing null clears the color; returns this control for call chaining.
	 */
	public CText setColor(final IColor color);
}
