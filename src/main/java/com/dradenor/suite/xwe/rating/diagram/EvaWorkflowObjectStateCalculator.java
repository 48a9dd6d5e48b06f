/*
 * Turns a rating's InquiryStatus into a diagram state, upgrading some states to an overdue
 * variant. For CREATED, IN_COORDINATION, IN_PROGRESS and FINISHED it looks up the deadline of a
 * named task through the "EVA" workflow facade service. For IN_APPROVAL it checks the running
 * Approve task instances through XWEQuerier. All deadlines are compared with today's date cut to
 * midnight. Both services are set by Spring autowiring and must be present before any state is
 * calculated.
 */
package com.dradenor.suite.xwe.rating.diagram;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Rating workflow diagram state calculator, It calculate workflow diagram state
 * for a rating.
 */
public class EvaWorkflowObjectStateCalculator implements IWorkflowObjectStateCalculator<Rating> {

    public EvaWorkflowObjectStateCalculator() {

    }

    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    @Autowired
    protected XWEQuerier xweQuerier;

    @Override
    public IWorkflowObjectState calculateWorkflowObjectState(Rating workflowObject) {
        EvaWorkflowObjectStatus status = null;

        InquiryStatus ratingStatus = workflowObject.getStatus();

        // A null status fails here with a NullPointerException, because Java cannot switch on a
        // null enum value.
        switch (ratingStatus) {
	        case SCHEDULED:
		        status = EvaWorkflowObjectStatus.SCHEDULED;
		        break;
	        case CREATED:
		        status = EvaWorkflowObjectStatus.CREATED;
		        // A created rating becomes overdue when its Initiate_3 deadline has passed.
		        if (isTaskOverdue("Initiate_3", workflowObject)){
			        status = EvaWorkflowObjectStatus.CREATION_OVERDUE;
		        }
		        break;
	        case IN_COORDINATION:
		        status = EvaWorkflowObjectStatus.IN_COORDINATION;
		        if (isTaskOverdue("Coordinate", workflowObject)){
			        status = EvaWorkflowObjectStatus.COORDINATION_OVERDUE;
		        }
		        break;
	        case STARTED:
		        status = EvaWorkflowObjectStatus.STARTED;
		        break;
	        case IN_PROGRESS:
		        status = EvaWorkflowObjectStatus.IN_PROGRESS;
		        if (isTaskOverdue("Respond_3", workflowObject)){
			        status = EvaWorkflowObjectStatus.PROGRESS_OVERDUE;
		        }
		        break;
	        case FINISHED:
		        status = EvaWorkflowObjectStatus.FINISHED;
		        if (isTaskOverdue("Release_3", workflowObject)){
			        status = EvaWorkflowObjectStatus.FINISHED_OVERDUE;
		        }
		        break;
	        case IN_APPROVAL:
		        status = EvaWorkflowObjectStatus.IN_APPROVAL;
		        if (isApproveOverdue(workflowObject)){
			        status = EvaWorkflowObjectStatus.APPROVE_OVERDUE;
		        }
		        break;
	        case RELEASED:
		        status = EvaWorkflowObjectStatus.RELEASED;
		        break;
	        case ABORTED:
		        status = EvaWorkflowObjectStatus.ABORTED;
		        break;
	        // Any InquiryStatus constant not listed above maps to DEFAULT.
	        default:
		        status = EvaWorkflowObjectStatus.DEFAULT;
		        break;
        }
        return status;
    }

    /**
     * Check a given task is overdued
     * 
     * @param taskName : name of task need to check
     * @param workflowObject : rating object
     */
    private boolean isTaskOverdue(final String taskName, final Rating workflowObject) {
        boolean result = false;
        // Takes the first deadline entry that has a deadline and a matching task name, then stops.
        // Entries without a deadline are skipped, and if none match the result is false. Because
        // the comparison is with midnight today, a deadline at any time today is not overdue,
        // while one at 23:59 yesterday is.
        List<ITaskDeadLine> taskDeadLineList = getWorkflowFacadeService().getDeadLines(workflowObject.toIdClassPair());
        for (ITaskDeadLine ratingTask : taskDeadLineList) {
            if (ratingTask.getDeadLine() != null && ratingTask.getTaskName().equals(taskName)) {
                if (ratingTask.getDeadLine().before(getCurrentDate())) {
                    result = true;
                }
                else {
                    result = false;
                }
                break;
            }
        }
        return result;
    }

    /**
     * check overdue of approval task
     * 
     * @param workflowObject : rating object need to check
     * @return true if this rating has any approval overdue task
     */
    private boolean isApproveOverdue(Rating workflowObject) {
        boolean result = false;
        // Looks up the process instance, then every Approve task instance in it. The result is
        // true as soon as one running instance has a due date before today.
        XWEProcessInstance processInstance = this.xweQuerier.findProcessInstance(workflowObject.toIdClassPair());
        String taskName = "Approve";
        Collection<XWETaskInstance> runningApproveTaskInstances = xweQuerier.findTaskInstances(processInstance, taskName);
        for (XWETaskInstance taskInstance : runningApproveTaskInstances) {
            if (taskInstance.getDueDate() != null) {
                // Completed or otherwise non-running instances are ignored even if their due date
                // has passed.
                if (XWEQuerier.getRunningStates().contains(taskInstance.getTaskState())) {// running state
                    if (taskInstance.getDueDate().before(getCurrentDate())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @return current date
     */
    private Date getCurrentDate() {
        // Formatting to a day-only pattern and parsing it back drops the time of day, giving
        // midnight in the default time zone. If parsing fails, the full current time is kept.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        try {
            currentDate = dateFormat.parse(dateFormat.format(currentDate));
        }
        catch (ParseException e) {
            Log.getLogger(EvaWorkflowObjectStateCalculator.class).warn("Format date error:" + e);
        }

        return currentDate;
    }

    public IWorkflowFacadeService getWorkflowFacadeService() {
        // The facade service is fetched by the key "EVA" on every call rather than being cached.
        return workflowFacadeServiceFactory.getWorkflowFacadeService("EVA");
    }

}
