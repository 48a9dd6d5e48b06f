/*
 * An OPEN_STRUCTURE action, labelled by default with the translation key
 * action.openStructure.name; another label can be passed in.
 */
package com.dradenor.suite.view.controls.layout.combo.actions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.action.Action;

public class OpenStructureAction extends Action {

    public OpenStructureAction(TranslatableLabel name) {
        super("OPEN_STRUCTURE", name);
    }

    public OpenStructureAction() {
        this(new TranslatableLabel("action.openStructure.name"));
    }
}
