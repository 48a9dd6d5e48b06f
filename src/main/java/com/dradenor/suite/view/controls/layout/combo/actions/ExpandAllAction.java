/*
 * An action with the id OPEN_ALL, labelled by default with the translation key
 * action.expandAll.name; another label can be passed in.
 */
package com.dradenor.suite.view.controls.layout.combo.actions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.action.Action;

public class ExpandAllAction extends Action {

    public ExpandAllAction(TranslatableLabel name) {
        super("OPEN_ALL", name);
    }

    public ExpandAllAction() {
        this(new TranslatableLabel("action.expandAll.name"));
    }
}
