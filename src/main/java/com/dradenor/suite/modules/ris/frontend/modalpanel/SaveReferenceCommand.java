/*
 * Wraps a SubBox, given to the constructor and replaceable through the setter, so that a caller
 * receiving this ICommand can read the reference modal panel back through the getter.
 */
package com.dradenor.suite.modules.ris.frontend.modalpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.subtab.SubBox;

/**
 * Command holding the reference modal panel; executing it does nothing.
 */
public class SaveReferenceCommand implements ICommand {
    private SubBox referenceModalPanel;

    public SaveReferenceCommand(SubBox referenceModalPanel) {
        this.referenceModalPanel = referenceModalPanel;
    }

    public SubBox getReferenceModalPanel() {
        return referenceModalPanel;
    }

    public void setReferenceModalPanel(SubBox referenceModalPanel) {
        this.referenceModalPanel = referenceModalPanel;
    }

    @Override
    public void execute() {
    }
}
