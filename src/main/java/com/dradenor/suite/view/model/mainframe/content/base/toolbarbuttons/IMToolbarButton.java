/*
 * Mutable toolbar button contract that adds locking and a box-related setter on top of IMButton.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.view.model.controls.button.base.IMButton;

/**
 * Интерфейс изменяемой модели кнопки тулбара.
 */
public interface IMToolbarButton extends IToolbarButton, IMButton<IToolbarButton.ToolbarIcon> {

    /**
     * In AbstractToolbarButton, locking simply toggles the enabled state.
     */
    void setLocked(boolean locked);

    void setBoxRelated(boolean boxRelated);
}
