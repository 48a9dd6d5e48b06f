/*
 * Task grid for the qualification module that sets its own translated title. It sends a fixed set
 * of wizard and registration contribution form panels to a dedicated processor from the processor
 * factory.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.gridpanel.TasksGridPanel;

public class QLFTasksGridPanel extends TasksGridPanel {

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        setTitle(new TranslatableLabel("gridPanel.qlfInquiryTasks.title"));
    }

    @Override
    protected OpenWorkflowProcessor createOpenWorkflowProcessor(final String formPanelName) {
        // these wizard form panels are opened by a dedicated workflow processor
        if ("wizardAssessmentPersonalPurchaserAnswerFormPanel".equals(formPanelName)
            || "wizardAssessmentSupplierAnswerFormPanel".equals(formPanelName)
            || "registrationContributionFormPanel".equals(formPanelName)
            || "supplierRegistrationContributionFormPanel".equals(formPanelName)
            || "qlfWizardReleaseAssessmentApprovalFromPanel".equals(formPanelName)) {
            // Form panels listed above open through this factory processor; every other name falls
            // through to the inherited processor.
            return processorFactory.createSpecialForLenaOpenWorkflowProcessorImpl(getMainFrame());
        }
        return super.createOpenWorkflowProcessor(formPanelName);
    }
}
