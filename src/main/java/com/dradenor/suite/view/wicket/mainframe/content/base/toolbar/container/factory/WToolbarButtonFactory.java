/*
 * Default factory for top-level toolbar entries, choosing the component class from the runtime
 * type of the button. Separators, popups and external buttons each get their own component, and
 * anything else becomes a plain WToolbarButton. The popup component in turn uses
 * WPopupToolbarButtonFactory for its children.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.container.factory;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IExternalToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IPopupToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.WExternalToolbarButton;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.WToolbarButton;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.WToolbarSeparator;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.popup.WPopupToolbarButton;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;

public class WToolbarButtonFactory implements IWToolbarButtonFactory {

  @Override
  public Component createWToolbarButton(String buttonWicketId, IToolbarButton button) {
    // Order matters: a button that matches several interfaces takes the first branch, so a popup
    // that is also external renders as a popup.
    if (button instanceof ToolbarSeparator) {
      return new WToolbarSeparator(buttonWicketId, (ToolbarSeparator) button);
    }

    if (button instanceof IPopupToolbarButton) {
      return new WPopupToolbarButton(buttonWicketId, (IPopupToolbarButton) button);
    }

    if (button instanceof IExternalToolbarButton) {
      return new WExternalToolbarButton(buttonWicketId, new Model<IExternalToolbarButton>((IExternalToolbarButton) button));
    }

    // Fallback for every other IToolbarButton, so this method never returns null.
    return new WToolbarButton<IToolbarButton>(buttonWicketId, button);
  }
}
