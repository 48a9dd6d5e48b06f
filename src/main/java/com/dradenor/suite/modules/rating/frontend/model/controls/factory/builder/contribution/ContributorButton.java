package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;

public class ContributorButton extends AbstractToolbarButton{

    /**
     * Toolbar button titled with the given translation key that runs the given command.
     */
    protected ContributorButton(String label, ICommand command){
        // An empty label and no icon are passed; the real title is set on the next line as a
        // translation key.
        super("", null, command);
        setTitle(new TranslatableLabel(label, false));
    }
}
