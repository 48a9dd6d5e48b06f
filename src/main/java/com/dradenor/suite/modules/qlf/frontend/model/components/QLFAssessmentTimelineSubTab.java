/*
 * Extends the assessment workflow timeline so that a copied assessment inherits the source
 * assessment's task deadlines. onCopy loads the source by its pointer id, fetches its deadlines
 * through the workflow facade and raises a flag. The next initTaskDueDatesAndDefinitions call then
 * overwrites the matching target deadlines by task name and clears the flag. onCopy must run
 * before that initialisation for the copy to take effect. The form panel must implement
 * IWorkflowPanel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.services.loaders.AssessmentLoader;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowTimelineSubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;

import java.util.List;

public class QLFAssessmentTimelineSubTab extends WorkflowTimelineSubTab<Assessment>{

    /**
     * Raised by onCopy and lowered once the source deadlines have been applied a single time.
     */
    private boolean isCopied = false;

    /**
     * Holds the source assessment's deadlines between onCopy and the next initialisation.
     */
    List<ITaskDeadLine> deadLines;

    @Override
    public void onCopy(Long pointerId) {
        // The base copy runs first, and the deadline lookup comes after it.
        super.onCopy(pointerId);

        //Get deadlines
        AssessmentLoader assessmentLoader = (AssessmentLoader) getFormPanel().getNServiceRegister().getService(Assessment.class, Loader.class);
        Assessment sourceAssessment = assessmentLoader.load(pointerId);
        IWorkflowFacadeService workflowFacadeService = ((IWorkflowPanel)getFormPanel()).getTaskService().getWorkflowFacadeService();
        deadLines = workflowFacadeService.getDeadLines(sourceAssessment.toIdClassPair());
        isCopied = true;
    }

    @Override
    protected void initTaskDueDatesAndDefinitions() {
        super.initTaskDueDatesAndDefinitions();

        //If it is the copied assessment then replace the deadlines with those of the source assessment.
        if (isCopied) {
            // Deadlines are matched by task name. A source deadline for task "Review" sets the
            // date on the first target named "Review", and the break stops there. Source names
            // with no matching target are ignored.
            for (ITaskDeadLine sourceDeadLine : deadLines) {
                for (ITaskDeadLine targetDeadLine : taskDueDates) {
                    if(sourceDeadLine.getTaskName().equals(targetDeadLine.getTaskName())){
                        targetDeadLine.setDeadLine(sourceDeadLine.getDeadLine());
                        break;
                    }
                }
            }
            // Cleared so that later reinitialisations keep their own computed deadlines.
            isCopied = false;
        }

    }

    protected QLFAssessmentTimelineSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    protected String getHeadlineTitle() {
        return "formPanel.subtab.qlf.timeline.title";
    }

    @Override
    protected String getInfoLabel() {
        return "formPanel.subtab.qlf.timeline.assessment.infoLabel";
    }
}
