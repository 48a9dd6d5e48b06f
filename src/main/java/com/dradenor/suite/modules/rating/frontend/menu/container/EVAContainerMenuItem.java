package com.dradenor.suite.modules.rating.frontend.menu.container;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.container.frontend.menu.IContainerMenuItem;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.GridPanelClickableMenuItem;

/**
 * Container menu item.
 * <p/>
 *
 */
public class EVAContainerMenuItem extends GridPanelClickableMenuItem implements IContainerMenuItem {

    /**
     * The constructor
     * 
     * @param pTitle
     *            the menu label displayed to the user
     */
    public EVAContainerMenuItem(final TranslatableLabel pTitle) {
        // Delegates entirely to the grid menu item. The container menu interface adds nothing
        // here.
        super(pTitle);
    }
}
