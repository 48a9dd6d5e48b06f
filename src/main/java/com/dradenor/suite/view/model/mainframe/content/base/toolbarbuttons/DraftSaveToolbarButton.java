/*
 * Save button variant that also implements IInvalidatableAction. Its short constructor uses the
 * toolbar.button.draftSave title key and marks the button box-related.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.wicket.utils.validators.base.IInvalidatableAction;

public class DraftSaveToolbarButton extends SaveToolbarButton implements IInvalidatableAction {

    public DraftSaveToolbarButton(String titleKey, ICommand onClickCommand, boolean boxRelated) {
        super(titleKey, onClickCommand, boxRelated);
    }

    public DraftSaveToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.draftSave", onClickCommand, true);
    }
}
