/*
 * Button that also has the IInvalidatableAction type and otherwise behaves like Button. Each
 * constructor forwards unchanged to the Button constructor with the same arguments. So the
 * variants without an ICommand still send clicks to an overridden onClick, and form processing
 * stays true unless a flag is given.
 */
package com.dradenor.suite.view.model.controls.button.base;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.wicket.utils.validators.base.IInvalidatableAction;

public class InvalidatableButton<I extends IIcon> extends Button<I> implements IInvalidatableAction {

	public InvalidatableButton(String titleTranslationKey) {
		super(titleTranslationKey);
	}

	public InvalidatableButton(String titleTranslationKey, ICommand onClickCommand) {
		super(titleTranslationKey, onClickCommand);
	}

	public InvalidatableButton(String titleTranslationKey, ICommand onClickCommand, boolean shouldProcessFormOnSubmit) {
		super(titleTranslationKey, onClickCommand, shouldProcessFormOnSubmit);
	}

	public InvalidatableButton(String titleTranslationKey, boolean shouldProcessFormOnSubmit) {
		super(titleTranslationKey, shouldProcessFormOnSubmit);
	}
}
