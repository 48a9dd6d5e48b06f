/*
 * Separator modelled as a toolbar button with null title, icon and command.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

/**
 * Toolbar seperator
 */
public class ToolbarSeparator extends AbstractToolbarButton {
	public ToolbarSeparator() {
		super(null, null, null);
	}
}
