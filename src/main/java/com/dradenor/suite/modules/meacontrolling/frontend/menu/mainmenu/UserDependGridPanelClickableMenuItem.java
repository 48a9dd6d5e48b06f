/*
 * Shows or hides a grid panel menu item depending on the kind of logged-in user.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.menu.mainmenu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.GridPanelClickableMenuItem;

public class UserDependGridPanelClickableMenuItem extends GridPanelClickableMenuItem {
  
  private boolean forExternal = false;
  
  public UserDependGridPanelClickableMenuItem(final TranslatableLabel title) {
    super(title);
  }
  
  @Override
  public boolean isVisible() {
    // Internal users see only items not flagged forExternal, and external users see only flagged
    // ones. Both cases still require the inherited visibility. With no current user the inherited
    // result is used. Example: forExternal true shows for an external user but not for an internal
    // one.
    if (CurrentUser.get() != null) {
      if (CurrentUser.get().isInternal()) {
        if (forExternal || !super.isVisible()) {
          return false;
        } else {
          return true;
        }
      } else {
        if (forExternal && super.isVisible()) {
          return true;
        } else {
          return false;
        }
      }
    }
    return super.isVisible();
  }
  
  public boolean isForExternal() {
    return forExternal;
  }
  
  public void setForExternal(final boolean forExternal) {
    this.forExternal = forExternal;
  }
}
