/*
 * Read-only view of a grid filter that FilterBox renders: its menu, its items and its select and
 * reset buttons.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.io.Serializable;
import java.util.List;

public interface IGridPanelFilter extends Serializable {

    IMenu getMenu();

    List<? extends IFilterItem> getFilterItems();

    IButton getSelectButton();

    IButton getResetButton();
}
