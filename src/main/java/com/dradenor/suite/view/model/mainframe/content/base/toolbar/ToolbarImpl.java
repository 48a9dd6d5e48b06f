package com.dradenor.suite.view.model.mainframe.content.base.toolbar;

import com.dradenor.suite.view.model.controls.button.container.ButtonsContainerImpl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

/**
 * Реализация модели {@link IMToolbar}.
 */
public class ToolbarImpl extends ButtonsContainerImpl<IMToolbarButton> implements IMToolbar {
}
