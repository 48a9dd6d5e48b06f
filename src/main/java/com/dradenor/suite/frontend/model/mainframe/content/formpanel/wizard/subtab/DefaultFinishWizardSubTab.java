/*
 * Finish sub tab whose default button saves the form panel and then jumps to the last sub tab. The
 * other constructor takes a label key and a button from the caller instead.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;

/**
 * The default finish wizard sub tab; its finish button saves the form panel and switches to the last sub tab.
 */
public class DefaultFinishWizardSubTab
        extends AbstractWizardSubTab<DomainObject> {

    /**
     * The caller's button is the only one, so the built-in save-and-jump behaviour is not added.
     */
    public DefaultFinishWizardSubTab(String label, IButton finishButton) {
        super(new TranslatableLabel("wizard.subtab.finishSubTab"), "formPanel.wizard.finishSubTab.finishchapter", label,
                finishButton);
    }

    public DefaultFinishWizardSubTab() {
        super(new TranslatableLabel("wizard.subtab.finishSubTab"), "formPanel.wizard.finishSubTab.finishchapter",
                "formPanel.wizard.finishSubTab.label");
        // Replaces the empty button array left by the three-argument super call with a single
        // finish button.
        setButtons(new Button("formPanel.wizard.finishSubTab.finishButton", new ICommand() {
            @Override
            public void execute() {
                // The save runs before the switch, so an exception from the save processor leaves
                // the current sub tab selected. The last sub tab is found at index size minus one;
                // with four sub tabs, that is index 3.
                getFormPanel().getProcessorFactory().createSaveProcessor().process(getFormPanel(), getFormPanel());
                getSubTabContainer().onClickSubTab(getSubTabContainer().getSubTabs()
                        .get(getSubTabContainer().getSubTabs().size() - 1));
            }
        }));
    }
}
