/*
 * Control over a String value with a translatable caption, whose setter returns the control so
 * calls can be chained.
 */
package com.dradenor.suite.view.controls.button.link.mailto;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;

/**
 * Control Model Interface for MailtoLink
 */
public interface CMailtoLink extends CMControl<String> {

	CMailtoLink setCaption(TranslatableLabel caption);

	TranslatableLabel getCaption();
}
