/*
 * Toolbar button with the ADD icon. Neither constructor has a default title key, so callers always
 * pass one.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Add" тулбара.
 */
public class AddToolbarButton extends AbstractToolbarButton {

    public AddToolbarButton(String titleKey, ICommand onClickCommand, boolean boxRelated) {
        super(titleKey, ToolbarIcon.ADD, onClickCommand, boxRelated);
    }

    public AddToolbarButton(String titleKey, ICommand onClickCommand) {
        super(titleKey, ToolbarIcon.ADD, onClickCommand);
    }
}
