/*
 * Builds the entries of a popup toolbar button, turning each item into a WLiActionWrapper around
 * an inner component with wicket id "action". createWToolbarButton builds the wrapper and adds the
 * separator styling, while createActionComponent chooses the inner component and is protected so
 * subclasses can override that choice.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.popup;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IExternalToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.components.li.WLiActionWrapper;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.WExternalToolbarButton;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.WToolbarButton;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.container.factory.IWToolbarButtonFactory;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;

public class WPopupToolbarButtonFactory implements IWToolbarButtonFactory {

  @Override
  public Component createWToolbarButton(String buttonWicketId, IToolbarButton button) {
    Component actionWrapper = new WLiActionWrapper(buttonWicketId, createActionComponent("action", button));

    // Separators still get a wrapper, holding only a hidden component, and the wrapper carries the
    // "divider" class.
    if (button instanceof ToolbarSeparator) {
      actionWrapper.add(new ClassAttributeWriter("divider"));
    }

    return actionWrapper;
  }

  /**
   * Checks run in the order separator, external, then plain. There is no popup branch, so a popup
   * nested inside a popup falls through to the later branches.
   */
  protected Component createActionComponent(String wicketId, IToolbarButton button) {
    if (button instanceof ToolbarSeparator) {
      return new WHiddenComponent(wicketId);
    }

    if (button instanceof IExternalToolbarButton) {
      return new WExternalToolbarButton(wicketId, null, new Model<IExternalToolbarButton>((IExternalToolbarButton) button));
    }

    return new WToolbarButton<IToolbarButton>(wicketId, null, new Model<IToolbarButton>(button));
  }
}
