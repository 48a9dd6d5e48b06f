package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import java.util.ArrayList;
import java.util.List;

/**
 * Реализация кнопки, принимающей в себя другие кнопки для отображения во всплывающем окне.
 */
public class PopupToolbarButton extends AbstractToolbarButton implements IPopupToolbarButton {

    /**
     * Mutable list returned by reference; callers of getPopupButtons can modify it directly.
     */
    List<IToolbarButton> popupButtons = new ArrayList<IToolbarButton>();

    /**
     * @param icon  иконка для кнопки.
     * @param title заголовок кнопки.
     */
    public PopupToolbarButton(String title, ToolbarIcon icon) {
        super(title, icon, null);
    }

    /**
     * @param title заголовок кнопки.
     */
    public PopupToolbarButton(String title) {
        // Icon is null here; the base constructor still passes it to setIcon.
        this(title, null);
    }

    /**
     * @param icon иконка для кнопки.
     */
    public PopupToolbarButton(ToolbarIcon icon) {
        this(null, icon);
    }

    /**
     * Both title and icon are null.
     */
    public PopupToolbarButton() {
        this(null, null);
    }

    /**
     * Locks this button, then cascades the lock to every mutable sub-button. Read-only sub-buttons
     * are skipped.
     */
    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);

        final List<IToolbarButton> subButtons = getPopupButtons();
        if (subButtons != null) {
            for (final IToolbarButton subButton : subButtons) {
                if (subButton instanceof IMToolbarButton) {
                    ((IMToolbarButton) subButton).setLocked(locked);
                }
            }
        }
    }

    @Override
    public List<IToolbarButton> getPopupButtons() {
        return popupButtons;
    }


    /**
     * Добавление кнопки во всплывающее меню.
     *
     * @return указатель на себя.
     */
    public IPopupToolbarButton addPopupButton(IToolbarButton popupButton) {
        // Null is only rejected when assertions are enabled; otherwise it is added and later
        // iterated.
        assert popupButton != null;
        popupButtons.add(popupButton);
        return this;
    }

}
