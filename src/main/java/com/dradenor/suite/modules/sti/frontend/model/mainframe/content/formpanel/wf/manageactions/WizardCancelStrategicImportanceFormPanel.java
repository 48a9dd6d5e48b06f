/*
 * Wizard form panel that cancels a StrategicImportance through a workflow task. Its only logic is
 * the finish step, which hands the user's comment to the CancelStrategicImportanceTaskService
 * supplied by the base panel.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.wf.manageactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.services.manageactions.CancelStrategicImportanceTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

public class WizardCancelStrategicImportanceFormPanel extends WorkflowWizardDomainObjectFormPanel<StrategicImportance, CancelStrategicImportanceTaskService>
        implements WizardProcessFinishFormPanel, IClassicWizardNextStepFormPanel {

    /**
     * No-argument constructor, leaving the title to the base defaults.
     */
    public WizardCancelStrategicImportanceFormPanel() {
        //nop
    }

    public WizardCancelStrategicImportanceFormPanel(TranslatableLabel title) {
        super(title);
    }

    @Override
    public void processFinish(String comment) {
        // The comment is forwarded unchanged and may be null.
        getTaskService().processFinish(comment);
    }
}
