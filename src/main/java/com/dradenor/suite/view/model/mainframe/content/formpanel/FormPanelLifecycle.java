package com.dradenor.suite.view.model.mainframe.content.formpanel;

/**
 * Life cycle state of formpanels
 */
public enum FormPanelLifecycle {
	// A new panel is just being created
	IN_CREATION,

	// The panel currently holds a new object which has not yet been saved
	EDIT_NEW,

	// The panel currently holds an existing object which is being edited
	EDIT_EXISTING
}
