package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Refresh" тулбара.
 */
public class RefreshToolbarButton extends AbstractToolbarButton {

    /**
     * @param title          заголовок кнопки.
     * @param onClickCommand действие по нажатию кнопки.
     */
    public RefreshToolbarButton(String title, ICommand onClickCommand) {
        // Not box-related.
        super(title, ToolbarIcon.REFRESH, onClickCommand);
    }

    /**
     * @param onClickCommand действие по нажатию кнопки.
     */
    public RefreshToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.refresh", onClickCommand);
    }
}
