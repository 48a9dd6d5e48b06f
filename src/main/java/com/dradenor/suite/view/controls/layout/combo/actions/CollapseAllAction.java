/*
 * A COLLAPSE_ALL action, labelled by default with the translation key action.collapseAll.name;
 * another label can be passed in.
 */
package com.dradenor.suite.view.controls.layout.combo.actions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.action.Action;

public class CollapseAllAction extends Action {

    public CollapseAllAction(TranslatableLabel name) {
        super("COLLAPSE_ALL", name);
    }

    public CollapseAllAction() {
        this(new TranslatableLabel("action.collapseAll.name"));
    }
}
