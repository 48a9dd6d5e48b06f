package com.dradenor.suite.view.model.mainframe.content.formpanel;

import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.IMFormModalPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ISelectionModalPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.ModalPanelDialog;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.SelectionDialog;

import java.io.Serializable;

/**
 * Stateless helper that picks the dialog class for a modal panel.
 */
public class ModalPanelDialogFactory implements Serializable{
	/**
	 * Create a {@link IModalPanelDialog} for a given {@link IMModalPanel}.
	 *
	 * @param modalPanel modal panel to create dialog for
	 * @return modal panel dialog
	 */
	public static ModalPanelDialog createModalPanelDialog(IMFormModalPanel modalPanel) {
		// Selection panels get a SelectionDialog; every other panel gets a plain ModalPanelDialog.
		if (modalPanel instanceof ISelectionModalPanel) {
			return new SelectionDialog((ISelectionModalPanel)modalPanel);
		} else {
			return new ModalPanelDialog(modalPanel);
		}
		
	}
}
