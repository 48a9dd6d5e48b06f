/*
 * Fixes the button container's generic types to IMToolbarButton and IMToolbar and joins it with
 * CMControl. CEVAButtonsContainerImpl implements it.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion.container.button;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbar.IMToolbar;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

public interface CMEVAButtonsContainer extends CEVAButtonsContainer<IMToolbarButton, IMToolbar>, CMControl<IMToolbar> {

}
