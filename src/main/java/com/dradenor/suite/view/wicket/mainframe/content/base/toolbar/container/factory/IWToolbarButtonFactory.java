/*
 * Strategy that turns one toolbar button model into a component; Serializable because
 * WToolbarButtonsContainer keeps it in a field.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.container.factory;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.io.Serializable;

import org.apache.wicket.Component;

public interface IWToolbarButtonFactory extends Serializable {
  public Component createWToolbarButton(String buttonWicketId, IToolbarButton button);
}
