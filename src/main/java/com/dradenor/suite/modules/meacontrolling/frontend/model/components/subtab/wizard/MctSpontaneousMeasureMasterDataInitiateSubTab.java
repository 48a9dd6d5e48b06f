/*
 * Backs the master-data step of a wizard that creates a new measure spontaneously. When a task
 * opens, the step refreshes the choices in the main-focus and maturity-level drop-downs. When the
 * wizard finishes, it reports date warnings for the measure and its activities, then drives the
 * injected task service: first it re-associates the task graph, then it completes the option task.
 * Both finish steps use the one task service field, so that service must implement both
 * GraphReassociator and OptionTaskService.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.GraphReassociator;
import com.dradenor.suite.modules.meacontrolling.services.MctDateValidationUtil;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.List;

/**
 * Master Data SubTab of "Initiate Tasks" (new MEA Creation).
 */
public class MctSpontaneousMeasureMasterDataInitiateSubTab extends MctMeasureMasterDataInitiateSubTab
        implements ISpontaneousSubTab<MctMeasure> {

    /**
     * Set from outside through setTaskService; it must be set before processFinish runs, because
     * that method casts it twice.
     */
    ITaskService<MctMeasure> taskService;

    public MctSpontaneousMeasureMasterDataInitiateSubTab() {
        // The tab starts expanded, and its content is built only after the form panel has been
        // initialised.
        this.setExpanded(true);
        this.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
    }

    @Override
    public void processFinish() {
        // Warnings are only reported; they never stop the task-graph and option steps that follow.
        List<FeedbackMessage> warnings = MctDateValidationUtil.checkMeasureWithActivitiesDatesForWarnings(getObject());

        if (warnings.size() > 0) {
            for (FeedbackMessage warning : warnings)
                FeedbackReporter.INSTANCE.message(warning);
        }

        // reassociate the task graph items
        ((GraphReassociator) getTaskService()).reassociateTaskGraph();

        // complete the option task
        ((OptionTaskService) getTaskService()).completeOption();
    }

    @Override
    public ITaskService<MctMeasure> getTaskService() {
        return taskService;
    }

    public void setTaskService(ITaskService<MctMeasure> taskService) {
        this.taskService = taskService;
    }

    @Override
    public void onAfterOpenTask() {
        // refresh the available drop-down values
        setAvailableValuesForMainFocusDropDown();
        setAvailableValuesForMaturityLevelDropDown();

    }
}
