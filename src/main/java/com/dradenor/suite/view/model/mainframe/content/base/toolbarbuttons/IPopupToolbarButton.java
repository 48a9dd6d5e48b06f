package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import java.util.List;

/**
 * Интерфейс кнопки с выпадающим меню которая принимает другие кнопки с тулбара.
 */
public interface IPopupToolbarButton extends IToolbarButton {

    /**
     * Buttons shown in the drop-down menu; the popup implementation returns its live list.
     */
    List<IToolbarButton> getPopupButtons();
}
