/*
 * Read-only button contract covering the title, click, visibility, enabled and form-processing
 * flags, an Id and an icon, with related components inherited from IActionDescriptor.
 */
package com.dradenor.suite.view.model.controls.button.base;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;

public interface IButton<I extends IIcon> extends IActionDescriptor {

	public static enum Id {YES, NO, CLOSE}

	TranslatableLabel getTitle();
	void click();
	boolean isVisible();
	boolean shouldProcessFormOnSubmit();
	boolean isEnabled();
	Id getId();
	I getIcon();
}
