/*
 * A drop-down toolbar button for a sub-menu item in the grid footer. It gives a hidden component
 * for the expanded state and a WUlMenu that reads the item as its menu.
 */
package com.dradenor.suite.view.wicket.components.grid.footer.menu;

import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WSubMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.ul.WUlMenu;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;

public class WGridBottomSubMenuItem extends WSubMenuItem<ISubMenuItem> {

    public WGridBottomSubMenuItem(String wicketId, ISubMenuItem item) {
        super(wicketId, DojoType.TOOLBAR_DROP_DOWN_BUTTON.getName(), new Model<ISubMenuItem>(item));
    }

    @Override
    protected Component createExpandedStateComponent(String wicketId) {
        // The expanded-state slot gets a WHiddenComponent.
        return new WHiddenComponent(wicketId);
    }

    @Override
    protected Component createSubMenuComponent(String wicketId) {
        return new WUlMenu(wicketId, new Model<IMenu>() {
            @Override
            public IMenu getObject() {
                // The cast happens on each read and needs the item to implement IMenu; otherwise
                // it throws ClassCastException.
                return (IMenu) getMenuItem();
            }
        });
    }
}
