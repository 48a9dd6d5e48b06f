package com.dradenor.suite.view.controls.button.toolbar;

import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

/**
 * Interface for ToolbarButton
 */
public interface CToolbarButton extends CButton<IToolbarButton> {

}
