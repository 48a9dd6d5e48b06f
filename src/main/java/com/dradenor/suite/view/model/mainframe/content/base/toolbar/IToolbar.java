/*
 * Read-only toolbar contract: a buttons container whose button type is bound to IToolbarButton or
 * a subtype of it.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbar;

import com.dradenor.suite.view.model.controls.button.container.IButtonsContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

public interface IToolbar<TB extends IToolbarButton> extends IButtonsContainer<TB> {
}
