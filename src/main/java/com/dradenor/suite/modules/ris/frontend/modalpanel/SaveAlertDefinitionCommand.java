/*
 * Wraps a SubBox panel as an ICommand. The panel is kept in a field that callers can read or
 * replace through its accessors.
 */
package com.dradenor.suite.modules.ris.frontend.modalpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.subtab.SubBox;

public class SaveAlertDefinitionCommand implements ICommand {
	SubBox modalPanel;
	
	public SaveAlertDefinitionCommand(SubBox modalPanel) {
		this.modalPanel = modalPanel;
	}
	
	public SubBox getModalPanel() {
		return modalPanel;
	}

	public void setModalPanel(SubBox modalPanel) {
		this.modalPanel = modalPanel;
	}

	@Override
	public void execute() {
		
	}

}
