/*
 * Generic contract for a control whose model is a toolbar of type BC holding buttons of type B. It
 * declares no members beyond those of CControl.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion.container.button;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbar.IToolbar;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

public interface CEVAButtonsContainer<B extends IToolbarButton, BC extends IToolbar<B>> extends CControl<BC> {

}
