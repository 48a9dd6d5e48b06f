/*
 * Mutable counterpart of IButton, implemented by Button. Every setter returns the button so calls
 * can be chained, and getOnClickCommand exposes the command that Button's click runs.
 */
package com.dradenor.suite.view.model.controls.button.base;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.descriptor.IMActionDescriptor;

public interface IMButton<I extends IIcon> extends IButton<I>, IMActionDescriptor {

	IMButton setTitle(String titleTranslationKey);
	IMButton setTitle(TranslatableLabel title);
	IMButton setOnClickCommand(ICommand onClickCommand);
	ICommand getOnClickCommand();
	IMButton setVisible(boolean visible);
	IMButton setEnabled(boolean enabled);
	IMButton setShouldProcessFormOnSubmit(boolean shouldProcessFormOnSubmit);
	IMButton setId(Id id);
	IMButton setIcon(I icon);
}
