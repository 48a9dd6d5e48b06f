/*
 * Internal variant of the assessment answering finish step, using the internal chapter and label
 * keys. Its finish button label depends on the assessment's workflow.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

public class QLFAnswerInternalFinishSubTab extends QLFAnswerFinishSubTab {

    public QLFAnswerInternalFinishSubTab() {
        super(new TranslatableLabel("wizard.qlf.answer.finish.title"),
                new TranslatableLabel("wizard.qlf.answer.finish.chapter.label"),
                new TranslatableLabel("wizard.qlf.answer.finish.label"));
    }

    protected QLFAnswerInternalFinishSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    protected String getFinishButtonLabelKey() {
        final Object object = getObject();

        // For an Assessment with the Approval workflow, the sub tab's label switches to the
        // external text and the external button key is returned. The label change happens whenever
        // the key is requested, such as while initFinishButtonsContent builds the button. Any
        // other object gets the internal key.
        if(object instanceof Assessment && ((Assessment) object).getType().getWorkflow() == WorkflowValue.Approval) {
            setLabel(new TranslatableLabel("wizard.qlf.answer.finish.label.external"));
            return "subtab.qlf.answer.finishButton.label.external";
        } else {
            return "subtab.qlf.answer.finishButton.label";
        }
    }
}
