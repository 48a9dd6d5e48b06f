/*
 * Factory contract whose createPanel returns a content panel of type P.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.view.model.mainframe.content.base.IMContentPanel;

public interface IMenuPanelFactory<P extends IMContentPanel> {
    public P createPanel();
}
