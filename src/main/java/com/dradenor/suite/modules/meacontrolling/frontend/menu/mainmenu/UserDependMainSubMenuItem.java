package com.dradenor.suite.modules.meacontrolling.frontend.menu.mainmenu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainSubMenuItem;

/**
 * Submenu whose visibility for external users also depends on its child items.
 */
public class UserDependMainSubMenuItem extends MainSubMenuItem {
  
  /**
   * Stored and exposed, but isVisible never reads it.
   */
  private boolean forExternal = false;
  
  public UserDependMainSubMenuItem(TranslatableLabel title) {
    super(title);
  }
  
  @Override
  public boolean isVisible() {
    if (CurrentUser.get() != null) {
      if (CurrentUser.get().isInternal()) {
        // internal user: check only global visibility without taking sub-sub-menu visibilities into account
        return super.isVisible();
      } else {
        // external user: return true as soon as at least one sub-sub-menu is visible
        if (getMenuItems() != null && getMenuItems().size() > 0) {
          // Any single visible child makes the submenu visible, even if super.isVisible() would
          // return false.
          for (IMMenuItem subMenuItem : getMenuItems()) {
            if (subMenuItem.isVisible()) {
              return true;
            }
          }
        }
        // otherwise returns the global visibility
        return super.isVisible();
      }
    } else {
      // NOTE: if current user is null, then no user is logged in at all, then use
      // the standard behavior
      return super.isVisible();
    }
  }
  
  public boolean isForExternal() {
    return forExternal;
  }
  
  public void setForExternal(boolean forExternal) {
    this.forExternal = forExternal;
  }
}
