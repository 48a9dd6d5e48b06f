package com.dradenor.suite.view.model.mainframe.content.base.toolbar;

import com.dradenor.suite.view.model.controls.button.container.IMButtonsContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

/**
 * Интерфейс изменяемой модели тулбара.
 */
public interface IMToolbar extends IToolbar<IMToolbarButton>, IMButtonsContainer<IMToolbarButton> {
}
