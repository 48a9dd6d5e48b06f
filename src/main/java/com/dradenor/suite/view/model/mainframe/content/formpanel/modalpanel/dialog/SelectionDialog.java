/*
 * Narrows the modal-panel dialog to selection panels so the panel's icon name for the selectable
 * object type can be read through getEntityClass.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog;

import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ISelectionModalPanel;

public class SelectionDialog extends ModalPanelDialog<ISelectionModalPanel> {

    public SelectionDialog(ISelectionModalPanel modalPanel) {
        super(modalPanel);
    }

    /**
     * Returns the icon name of the selectable object type.
     */
    public String getEntityClass() {
        return getModalPanel().getIconNameOfSelectableObjectType();
    }
}
