/*
 * Read-only view of a content panel: its toolbar buttons, logotype string and entity icon.
 * IMContentPanel adds the setters.
 */
package com.dradenor.suite.view.model.mainframe.content.base;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.util.List;

public interface IContentPanel extends IPanel {

	List<? extends IToolbarButton> getToolbarButtons();

	String getLogotype();

	IIcon getEntityIcon();
}
