/*
 * Simple process view form panel for assessments that also acts as a workflow information panel.
 * Saving finishes the process only when the editing box is a spontaneous subtab, and then reports
 * a success message. For any other editing box, onSave does nothing.
 */
package com.dradenor.suite.modules.ris.frontend.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.AbstractSimpleProcessViewFormPanel;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.IWorkflowInformationFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

public class AssessmentSimpleProcessViewFormPanel extends
        AbstractSimpleProcessViewFormPanel<Assessment> implements IWorkflowInformationFormPanel {

    @Override
    public void onSave() {
        // No entity save is called here; finishing the subtab's process is the whole save action.
        if (getEditingBox() instanceof ISpontaneousSubTab) {
            ((ISpontaneousSubTab) getEditingBox()).processFinish();
            FeedbackReporter.INSTANCE.info(new TranslatableLabel("wizard.taskbutton.message.successful"), new CControl[0]);
        }
    }
}
