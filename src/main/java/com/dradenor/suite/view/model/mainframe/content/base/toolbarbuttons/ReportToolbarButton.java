/*
 * Popup toolbar button with a fixed title key and the REPORT icon; it takes no arguments.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

/**
 * Toolbar button for reporting data
 */
public class ReportToolbarButton extends PopupToolbarButton {
	public ReportToolbarButton() {
		super("toolbar.button.createReport", IToolbarButton.ToolbarIcon.REPORT);
	}
}
