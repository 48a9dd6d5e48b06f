/*
 * Following-actions sub tab whose default button closes the wizard through the form panel's close
 * processor. The other constructor lets callers supply their own label key and button instead.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;

/**
 * The default following actions wizard sub tab; its default button closes the wizard.
 */
public class DefaultFollowingActionsWizardSubTab
        extends AbstractWizardSubTab<DomainObject> implements IFollowingActionsWizardSubTab {

    /**
     * The given button is the only one, so no close button is created.
     */
    public DefaultFollowingActionsWizardSubTab(String label, IButton finishButton) {
        super(new TranslatableLabel("wizard.subtab.followingActionsSubTab"),
                "formPanel.wizard.followingActionsSubTab.followingActionsChapter", label, finishButton);
    }

    public DefaultFollowingActionsWizardSubTab() {
        super(new TranslatableLabel("wizard.subtab.followingActionsSubTab"),
                "formPanel.wizard.followingActionsSubTab.followingActionsChapter",
                "formPanel.wizard.followingActionsSubTab.label");
        // Replaces the empty button array left by the three-argument super call with a single
        // close button.
        setButtons(new Button("formPanel.wizard.followingActionsSubTab.closeWizardButton", new ICommand() {
            @Override
            public void execute() {
                // Each click creates a fresh close processor from the panel's factory and passes
                // the form panel twice, with false as the last argument.
                getFormPanel().getProcessorFactory().createCloseProcessor().process(getFormPanel(), getFormPanel(), false);
            }
        }));
    }
}
