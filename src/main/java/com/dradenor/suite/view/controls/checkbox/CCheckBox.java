/*
 * Checkable control over a Boolean with a translatable caption. setTextKey is the deprecated
 * key-only way to set that caption.
 */
package com.dradenor.suite.view.controls.checkbox;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;

public interface CCheckBox extends CCheckable<Boolean> {

	@Deprecated
	CCheckBox setTextKey(String textKey);

	CCheckBox setCaption(TranslatableLabel caption);

	TranslatableLabel getCaption();
}
