/*
 * Wizard form panel that deactivates a StrategicImportance through a workflow task. Its only logic
 * is the finish step, which hands the user's comment to the
 * DeactivateStrategicImportanceTaskService supplied by the base panel.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.wf.manageactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.services.manageactions.DeactivateStrategicImportanceTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

public class WizardDeactivateStrategicImportanceFormPanel extends WorkflowWizardDomainObjectFormPanel<StrategicImportance, DeactivateStrategicImportanceTaskService>
        implements WizardProcessFinishFormPanel, IClassicWizardNextStepFormPanel {

    /**
     * No-argument constructor, leaving the title to the base defaults.
     */
    public WizardDeactivateStrategicImportanceFormPanel() {
        //nop
    }

    public WizardDeactivateStrategicImportanceFormPanel(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void processFinish(String comment) {
        // The comment is forwarded unchanged and may be null.
        getTaskService().processFinish(comment);
    }
}
