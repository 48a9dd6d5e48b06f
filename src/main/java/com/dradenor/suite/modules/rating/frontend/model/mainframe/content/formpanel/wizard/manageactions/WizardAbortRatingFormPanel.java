/*
 * Wizard panel for aborting an evaluation task on a rating: it shows the task's icon and, on
 * finish, passes the entered comment text to its AbortEvaluationTaskService, which does the actual
 * work.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.manageactions.AbortEvaluationTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

/**
 * Used to abort an evaluation task.
 */
public class WizardAbortRatingFormPanel<R extends Rating> extends WorkflowWizardDomainObjectFormPanel<R, AbortEvaluationTaskService<R>>
{

    public WizardAbortRatingFormPanel()
    {
        super();
    }

    public WizardAbortRatingFormPanel(String title)
    {
        super(title);
    }

    /**
     * Passes the comment text straight to the task service from the inherited getTaskService;
     * unlike the other panels here, this finish call takes a comment string.
     */
    public void processFinish(String commentText)
    {
        getTaskService().processFinish(commentText);
    }

    public IIcon getEntityIcon()
    {
        return new EntityIcon("evaTask");
    }
}
