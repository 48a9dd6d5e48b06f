/*
 * Submenu entry that also acts as an IMMainMenu. It passes all item list operations to an inner
 * MainMenu that it owns. The inner menu stores no frame: its getMainFrame asks this item, which
 * asks its own parent menu, so the frame is resolved up the chain at call time. Selection state
 * and visibility are both computed from the child items.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.ITitledMenuItem;
import com.dradenor.suite.view.model.components.menu.SubMenuItem;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.BeanNameAware;

public class MainSubMenuItem extends SubMenuItem implements IMMainMenu, BeanNameAware {

  private MainMenu mainMenu;
  private String beanName = null;

  public MainSubMenuItem(TranslatableLabel title) {
    super(title);
    mainMenu = new MainMenu() {

      @Override
      public void onClick(ITitledMenuItem menuItem) {
        super.onClick(menuItem);
      }


      // This resolution works only after this item has been added to an IMMainMenu; before that,
      // getMenu yields no parent to ask.
      @Override
      public IMMainFrame getMainFrame() {
        return MainSubMenuItem.this.getMainFrame();
      }
    };

  }

  public MainMenu getSubMenu() {
    return mainMenu;
  }

  public IMMainFrame getMainFrame() {
    return getMenu().getMainFrame();
  }

  @Override
  public IMMainMenu getMenu() {
    // The parent must be an IMMainMenu, or this cast fails.
    return (IMMainMenu) super.getMenu();
  }

  public IMenuItem getSelectedMenuItem() {
    return mainMenu.getSelectedMenuItem();
  }

  public void onClick(ITitledMenuItem menuItem) {
    super.onClick(menuItem);
  }

  public List<IMMenuItem> getMenuItems() {
    return mainMenu.getMenuItems();
  }

  /**
   * The add and remove methods return this item rather than the inner menu, so chained calls keep
   * operating on the submenu item.
   */
  @Override
  public IMMainMenu addMenuItem(IMMenuItem menuItem) {
    mainMenu.addMenuItem(menuItem);
    return this;
  }

  @Override
  public IMMainMenu removeMenuItem(IMMenuItem menuItem) {
    mainMenu.removeMenuItem(menuItem);
    return this;
  }

  @Override
  public IMMainMenu removeAllMenuItem() {
    mainMenu.removeAllMenuItem();
    return this;
  }

  /**
   * Existing children are cleared first, then each entry is added one by one. The list passed in
   * is copied element by element and not kept.
   */
  public void setMenuItems(List<IMMenuItem> menuItems) {
    removeAllMenuItem();
    for (IMMenuItem curItem : menuItems) {
      mainMenu.addMenuItem(curItem);
    }
  }

  public String getBeanName() {
    return beanName;
  }

  public void setBeanName(String beanName) {
    this.beanName = beanName;
  }

  @Override
  public boolean isSelected() {
    Iterator iterator = mainMenu.getMenuItems().iterator();
    while (iterator.hasNext()) {
      IMMenuItem imMenuItem = (IMMenuItem) iterator.next();
      if (imMenuItem.isSelected()) {
        return true;
      }
    }
    return false;
  }


  @Override
  public boolean isVisible() {
    if (!super.isVisible())
      return false;

    Iterator iterator = getMenuItems().iterator();
    while (iterator.hasNext()) {
      IMMenuItem subMenuItem = (IMMenuItem) iterator.next();
      if (subMenuItem.isVisible())
        return true;
    }
    return false;
  }
}
