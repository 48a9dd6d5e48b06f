/*
 * Wraps the inherited action-button creation for the bulk evaluator-assignment step so that two
 * rating failures do not escape: each one is logged as a warning and shown to the user as a
 * translated warning message. Any other exception still propagates to the caller.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.rating.exceptions.AssignEvaluatorException;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughRespondentsException;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowNextBulkStepsSubTab;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.Collections;
import java.util.List;

public class BulkActionAssignEvaluatorNextSubTab extends WorkflowNextBulkStepsSubTab {

    @Override
    protected List<CButton> createActionButtons() {
        try {
            return super.createActionButtons();
        } catch (NotEnoughRespondentsException ex) {
            Log.getLogger(BulkActionAssignEvaluatorNextSubTab.class).warn("Not enough respondents", ex);
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("exception.rating.notEnoughRespondents"));
        } catch (AssignEvaluatorException ex) {
            Log.getLogger(BulkActionAssignEvaluatorNextSubTab.class).warn("More then one responder",ex);
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("exception.rating.singleEvaluatorPerCriterion"));
        }
        // Reached only after one of the two caught exceptions, so the step then shows no action
        // buttons at all.
        return Collections.emptyList();
    }
}
