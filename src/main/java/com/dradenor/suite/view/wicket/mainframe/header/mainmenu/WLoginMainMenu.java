/*
 * Login entry of the main menu: a main-menu component whose label is the translatable key
 * "menu.item.login". The label is always visible but never clickable, so onClick has nothing to
 * handle.
 */
package com.dradenor.suite.view.wicket.mainframe.header.mainmenu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.header.mainmenu.base.WBaseMainMenu;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WLoginMainMenu extends WBaseMainMenu<IMenu>
{
  public WLoginMainMenu(String wicketId, IModel<IMenu> model)
  {
    super(wicketId, DojoType.MAIN_MENU.getName(), model, false);
  }

  public WLoginMainMenu(String wicketId, IMenu menu)
  {
    // Wraps the given menu in a plain Model.
    this(wicketId, new Model<IMenu>(menu));
  }

  @Override
  public TranslatableLabel getLabel()
  {
    // A new label object is created on each call.
    return new TranslatableLabel("menu.item.login");
  }

  @Override
  protected boolean isLabelVisible()
  {
    // The login caption is always shown.
    return true;
  }

  @Override
  protected boolean isLabelClickable()
  {
    return false;
  }

  @Override
  public void onClick()
  {
    // the label is not clickable, so there is nothing to do
  }
}
