/*
 * A clickable grid-panel menu item that, by implementing IContainerMenuItem, can be collected into
 * the container submenu's injected item list.
 */
package com.dradenor.suite.modules.container.frontend.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.GridPanelClickableMenuItem;

public class SupplierContainerMenuItem extends GridPanelClickableMenuItem implements IContainerMenuItem {


  public SupplierContainerMenuItem(final TranslatableLabel title) {
    super(title);
  }

}
