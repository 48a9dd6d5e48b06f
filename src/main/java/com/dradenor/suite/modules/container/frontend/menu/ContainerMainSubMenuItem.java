/*
 * Fills a main-menu submenu from the IContainerMenuItem beans Spring may inject, rather than from
 * a list handed in by callers. Because injection is optional, the list can stay null, and then
 * initalizeMenuItems adds nothing. Otherwise it casts each bean to IMMenuItem, points it at this
 * submenu and appends it.
 */
package com.dradenor.suite.modules.container.frontend.menu;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainSubMenuItem;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ContainerMainSubMenuItem extends MainSubMenuItem {

  @Autowired(required = false)
  private List<IContainerMenuItem> containerMenuItems;

  public ContainerMainSubMenuItem(final TranslatableLabel title) {
    super(title);
  }

  @Override
  public void setMenuItems(final List<IMMenuItem> menuItems) {
    // Always throws, so initalizeMenuItems is the only way to add entries.
    throw new InappropriateUsageException(
        new TranslatableLabel("Use IContainerMenuItem interface instead", false));
  }

  public void initalizeMenuItems() {
    if (this.containerMenuItems != null) {
      for (final IContainerMenuItem containerMenuItem : this.containerMenuItems) {
        final IMMenuItem menuItem = (IMMenuItem) containerMenuItem;
        menuItem.setMenu(getSubMenu());
        getMenuItems().add(menuItem);
      }
    }
  }

}
