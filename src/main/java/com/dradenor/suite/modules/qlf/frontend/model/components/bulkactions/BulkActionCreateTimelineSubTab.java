/*
 * Builds the deadline timeline shown in the bulk assessment-creation wizard, and builds it only
 * when the user activates the subtab. It searches the process definitions available for Assessment
 * for the one whose identity equals the assessment's workflow id, and takes that definition's
 * due-date task definitions. It makes one undated deadline entry per task, except
 * "Approve_Assessment". DeadLineCalculator then fills the dates from the assessment and its
 * spontaneous template. The filled list goes to the inherited taskDueDates field and onto the DTO,
 * so the timeline and the DTO hold the same list.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.TaskDeadLineImpl;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.util.generators.DeadLineCalculator;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowTimelineSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class BulkActionCreateTimelineSubTab extends WorkflowTimelineSubTab<BulkAssessmentCreateActionDTO>
{

    private CMAutoControlsContainer<CMControl> timelineContainer;

    /**
     * Spring injects this by qualifier; here it is used only to reach the workflow facade that
     * lists process definitions.
     */
    @Autowired
    @Qualifier("qlfInitiateAssessmentService")
    private ITaskService taskService;

    protected BulkActionCreateTimelineSubTab(TranslatableLabel title)
    {
        super(title);
        // Without this the content would be set up under the base class's default mode, possibly
        // before the DTO holds the assessment this method reads.
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    protected String getHeadlineTitle()
    {
        return "";
    }

    protected String getInfoLabel()
    {
        return "formPanel.subtab.qlf.timeline.assessment.infoLabel";
    }
    /**
     * initializes List taskDueDates of TaskDeadLine from
     * taskDefinition to be able to put the list for timeline
     * The due dates will be overwritten in the deadLineCalculator
     */
    @Override
    protected void initTaskDueDatesAndDefinitions() {
        // A new list is created on every call, so running this again replaces the earlier entries
        // instead of adding to them.
        taskDueDates = new ArrayList<>();

        taskDefinitions = getAssessmentWorkflowTaskDefinitions();
        // A null result means no definition matched or none had due-date tasks; the list then
        // stays empty, but the calculator still runs and the empty list is still stored on the
        // DTO.
        if (taskDefinitions != null){
            for (IWorkflowTaskDefinition task: taskDefinitions) {
                // skip the "Approve_Assessment" task
                if(!task.getTaskName().equals("Approve_Assessment")){
                    // The date starts as null and is filled later by the calculator; for tasks [A,
                    // Approve_Assessment, B] the list holds entries for A and B.
                    TaskDeadLineImpl taskDeadLine = new TaskDeadLineImpl(task.getTaskName(), null);
                    taskDueDates.add(taskDeadLine);
                }
            }
        }
        // the dueDates for tasks will be filled in this method
        DeadLineCalculator deadLineCalculator = new DeadLineCalculator();
        // Changes the entries in place; getObject().getAssessment() must be non-null, because it
        // is used twice here.
        deadLineCalculator.getDeadlinesByInquiryTemplate(taskDueDates
                , getObject().getAssessment()
                , getObject().getAssessment().getSpontaneousTemplate());

        getObject().setDeadLineList(taskDueDates);
    }


    // returns the due date task definitions of the assessment's workflow to be able to get the task names.
    private Collection<IWorkflowTaskDefinition> getAssessmentWorkflowTaskDefinitions() {

        IWorkflowFacadeService workflowFacadeService = taskService.getWorkflowFacadeService();
        Collection<IWorkflowTaskDefinition> workflowTaskDefinitions = null;

        Collection<IBusinessProcessDefinition> definitions = workflowFacadeService.getAvailableProcessDefinitions(Assessment.class);
        for (IBusinessProcessDefinition businessDefinition : definitions) {
            // Compared with equals on the identity; a match whose due-date list is null is skipped
            // and the loop keeps looking, so the first match with a non-null list wins.
            if (businessDefinition.getIdentity().equals(getObject().getAssessment().getWorkflowId())){

                Collection<IWorkflowTaskDefinition> workflowDefinitions = businessDefinition.getDueDateTaskDefinitions();
                if (workflowDefinitions != null) {
                    workflowTaskDefinitions = workflowDefinitions;
                    break;
                }
            }
        }
        // Stays null when no definition qualifies; the caller handles this case.
        return workflowTaskDefinitions;
    }
}
