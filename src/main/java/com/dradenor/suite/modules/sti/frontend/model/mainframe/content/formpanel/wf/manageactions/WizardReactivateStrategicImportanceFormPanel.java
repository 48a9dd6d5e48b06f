/*
 * Wizard form panel that reactivates a StrategicImportance through a workflow task. Its only logic
 * is the finish step, which hands the user's comment to the
 * ReactivateStrategicImportanceTaskService supplied by the base panel.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.wf.manageactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.services.manageactions.ReactivateStrategicImportanceTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

public class WizardReactivateStrategicImportanceFormPanel extends WorkflowWizardDomainObjectFormPanel<StrategicImportance, ReactivateStrategicImportanceTaskService>
        implements WizardProcessFinishFormPanel, IClassicWizardNextStepFormPanel {

    /**
     * No-argument constructor, leaving the title to the base defaults.
     */
    public WizardReactivateStrategicImportanceFormPanel() {
        //nop
    }

    public WizardReactivateStrategicImportanceFormPanel(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void processFinish(String comment) {
        // The comment is forwarded unchanged and may be null.
        getTaskService().processFinish(comment);
    }
}
