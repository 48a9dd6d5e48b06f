/*
 * A wizard sub-tab that shows the task due dates of the workflow tied to a bulk create action's
 * rating type. Content is built only on manual tab activation. Each build first checks whether the
 * workflow name changed since the last rebuild, and rebuilds the deadline list only in that case.
 * The workflow name comes from the rating type, which is taken from the evaluation template when
 * there is one and from the rating otherwise. One new list is stored in the DTO, sent to the
 * series service and kept as taskDueDates.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.TaskDeadLineImpl;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVACreateActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.RatingTaskDeadLineSorter;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowTimelineSubTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class BulkActionCreateTimelineSubTab extends WorkflowTimelineSubTab<BulkEVACreateActionDTO> {

    private WorkflowUtil workflowUtil;
    private SeriesService seriesService;
    /**
     * Workflow name recorded at the last deadline rebuild; it starts as null, so the first build
     * always rebuilds.
     */
    private String oldWorkflowName;

    protected BulkActionCreateTimelineSubTab(final TranslatableLabel title) {
        super(title);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    @Required
    public void setWorkflowUtil(final WorkflowUtil workflowUtil) {
        this.workflowUtil = workflowUtil;
    }

    @Required
    public void setSeriesService(final SeriesService seriesService) {
        this.seriesService = seriesService;
    }

    @Override
    protected String getHeadlineTitle() {
        return "";
    }

    @Override
    protected String getInfoLabel() {
        return "wizard.evaluationDefine.subtab.timeline.label";
    }

    @Override
    protected void initTaskDueDatesAndDefinitions() {
        // Skips the rebuild when the workflow name is unchanged, so an existing deadline list is
        // not replaced by a new list of undated tasks.
        if (isDueDatesChanges()) {
            final IBusinessProcessDefinition bpd = workflowUtil.getBusinessProcessDefinintion(getWorkflowName());
            // When no process definition is returned, taskDefinitions becomes an empty set, so an
            // empty deadline list is stored and sent on.
            taskDefinitions = bpd != null ? bpd.getDueDateTaskDefinitions() : Collections.emptySet();
            final List<ITaskDeadLine> taskDeadLines = new ArrayList<>();
            if (taskDefinitions != null) {
                for (final IWorkflowTaskDefinition task : taskDefinitions) {
                    // Each deadline starts with only its task name and a null date.
                    taskDeadLines.add(new TaskDeadLineImpl(task.getTaskName(), null));
                }
                // Sorted once here, so the DTO, the series service and the display all get the
                // list in the same order.
                RatingTaskDeadLineSorter.sortList(taskDeadLines);
            }
            getObject().setDeadLineList(taskDeadLines);
            // The same list instance goes to the DTO, to the series service for the rating's
            // evaluation template, and to taskDueDates.
            seriesService.updateDeadlines(getObject().getRating().getEvaluationTemplate(), null, taskDeadLines);
            taskDueDates = taskDeadLines;
        }
    }

    private String getWorkflowName() {
        String workflowName = null;
        if (getObject().getRating() != null && getRatingType() != null) {
            workflowName = getRatingType().getWorkflow();
        }
        return workflowName;
    }

    /**
     * Records the new name and returns true whenever it differs from the recorded one. For
     * example, names "A", "A", "B" give true, false, true. A null name never matches, so it always
     * returns true.
     */
    private boolean isDueDatesChanges() {
        final String newWorkflowName = getWorkflowName();
        if (oldWorkflowName != null && oldWorkflowName.equals(newWorkflowName)) {
            return false;
        }
        oldWorkflowName = newWorkflowName;
        return true;
    }

    /**
     * Returns null when there is no DTO or no rating.
     */
    protected RatingType getRatingType() {
        if (getObject() != null && getObject().getRating() != null) {
            if (getObject().getRating().getEvaluationTemplate() != null) {
                return getObject().getRating().getEvaluationTemplate().getType();
            }
            return getObject().getRating().getType();
        }
        return null;
    }
}
