/*
 * Builds a wizard sub-tab with one date field per task deadline of the workflow. Each field is
 * bound straight to its deadline object, so an edit writes into that object. The content is built
 * only when the sub-tab is activated manually. initControlContainer adds an optional headline and
 * info text, loads the deadlines and the due-date task definitions, then adds the date fields to a
 * double-column chapter. The definitions decide which fields are required. Subclasses can override
 * isAvailableTaskDeadLine to make fields read-only, and can change the headline and info keys.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CBoldTextImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.model.Model;

public class WorkflowTimelineSubTab<DO extends DomainObject> extends AbstractWizardSubTab<DO> {

    // INIT TIMELINE ////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected List<ITaskDeadLine> taskDueDates = Collections.emptyList();
    /**
     * Holds the due-date task definitions of the runtime process definition. Only
     * isMandatoryTaskDeadLine reads it, and it stays empty until initTaskDueDatesAndDefinitions
     * runs.
     */
    protected Collection<IWorkflowTaskDefinition> taskDefinitions = Collections.emptySet();

    /**
     * Replaced by a new chapter on each initControlContainer call.
     */
    protected CMAutoControlsContainer<CMControl> timelineContainer;

    /**
     * Deferring content to manual activation means the task service is only queried once the user
     * opens this sub-tab.
     */
    protected WorkflowTimelineSubTab(TranslatableLabel aTitle) {

        super(aTitle);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

    }

    @Override
    protected void initControlContainer() {

        CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        addHeadLine(controlsContainer);
        addInfoLabel(controlsContainer);

        // This must run before the loop. Without it the loop sees the empty default list and adds
        // no fields.
        initTaskDueDatesAndDefinitions();

        // Grid Container /////////////////////////////////////////
        timelineContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsChapterImpl();

        for (final ITaskDeadLine taskDueDate : taskDueDates) {

            // The label key is the prefix plus the task name, so a task named "review" gives
            // formPanel.subTab.timeline.dueDate.review.
            String dueDateLabelKey = new StringBuilder("formPanel.subTab.timeline.dueDate.").append(taskDueDate.getTaskName()).toString();

            CDateBoxImpl dueDateField = new CDateBoxImpl();
            dueDateField.setLabelKey(dueDateLabelKey);
            // An unavailable deadline starts read-only, and the evaluator maps EDIT mode to
            // READONLY so it stays locked when the form enters edit mode. All other modes use the
            // default mapping.
            if (!isAvailableTaskDeadLine(taskDueDate)) {
                dueDateField.setState(CControl.ControlState.READONLY);
                dueDateField.setStateEvaluator(new MappingStateEvaluator() {
                    @Override
                    public CControl.ControlState evaluate(BoxMode modelValue) {
                        if (modelValue.equals(BoxMode.EDIT)) {
                            return CControl.ControlState.READONLY;
                        } else {
                            return super.evaluate(modelValue);
                        }
                    }
                });
            }

            // The model keeps no value of its own. Reads and writes go straight to the
            // ITaskDeadLine, so edits land in the objects returned by getTaskDueDates.
            dueDateField.setModel(new Model<Date>() {

                @Override
                public Date getObject() {
                    return taskDueDate.getDeadLine();
                }

                @Override
                public void setObject(Date object) {
                    taskDueDate.setDeadLine(object);
                }

            });

            // A field is required only when the matching task definition is DUEDATE_MANDATORY.
            if (isMandatoryTaskDeadLine(taskDueDate)) {
                dueDateField.setRequired(true);
            }

            timelineContainer.addControl(dueDateField);
        }
        // The separator is added after the fields even when there are no deadlines.
        timelineContainer.addControl(new CSeparatorImpl());
        controlsContainer.addControl(timelineContainer);

    }

    /**
     * Every deadline is editable by default. Returning false makes its field read-only in every
     * box mode.
     */
    protected boolean isAvailableTaskDeadLine(final ITaskDeadLine taskDueDate) {
        return true;
    }

    /**
     * Adds the headline and an empty label under it only when the key is neither null nor empty.
     */
    protected void addHeadLine(final CMAutoControlsContainer<CMControl> controlsContainer) {
        final String headlineTitle = getHeadlineTitle();
        if (headlineTitle != null && !headlineTitle.isEmpty()) {
            CText headline = new CBoldTextImpl();
            headline.setObjectToModel(new TranslatableLabel(headlineTitle));

            controlsContainer.addControl(headline);
            controlsContainer.addControl(new CLabelImpl());
        }
    }

    /**
     * Works like addHeadLine. The default getInfoLabel key is empty, so by default nothing is
     * added.
     */
    protected void addInfoLabel(final CMAutoControlsContainer<CMControl> controlsContainer) {
        final String infoLabel = getInfoLabel();
        if (infoLabel != null && !infoLabel.isEmpty()) {
            CText label = new CTextImpl();
            label.setObjectToModel(new TranslatableLabel(getInfoLabel()));

            controlsContainer.addControl(label);
            controlsContainer.addControl(new CLabelImpl());
        }
    }

    /**
     * Requires the form panel to be an IWorkflowPanel whose task service is an
     * IMultiStepTaskService, otherwise a cast fails. The definitions come from the runtime process
     * definition of this sub-tab's object.
     */
    protected void initTaskDueDatesAndDefinitions() {
        taskDueDates = ((IMultiStepTaskService) ((IWorkflowPanel) getFormPanel()).getTaskService()).getTaskDueDates();
        IWorkflowFacadeService workflowFacadeService = ((IWorkflowPanel) getFormPanel()).getTaskService().getWorkflowFacadeService();
        taskDefinitions = workflowFacadeService.getRuntimeProcessDefinitionForObject(((DomainObject) getObject()).toIdClassPair()).getDueDateTaskDefinitions();
    }

    /**
     * The first definition whose task name equals the deadline's decides. For example, definition
     * "review" of type DUEDATE_MANDATORY makes deadline "review" mandatory. No match or a null
     * input gives false.
     */
    protected boolean isMandatoryTaskDeadLine(ITaskDeadLine taskDueDate) {
        if (taskDefinitions != null && taskDueDate != null) {
            for (IWorkflowTaskDefinition workflowTaskDefinition : taskDefinitions) {
                if (workflowTaskDefinition.getTaskName().equals(taskDueDate.getTaskName())) {
                    return IWorkflowTaskDefinition.WorkflowTaskType.DUEDATE_MANDATORY.equals(workflowTaskDefinition.getWorkflowTaskType());
                }
            }
            // if mapping hasnt been found then it's not mandatory
        }

        return false;
    }

    /**
     * Returns the live list. After initialization its deadlines carry whatever the user has
     * entered.
     */
    public List<ITaskDeadLine> getTaskDueDates() {
        return taskDueDates;
    }

    /**
     * Default headline key. A subclass returning null or an empty string hides the headline.
     */
    protected String getHeadlineTitle() {
        return "formPanel.subtab.timeline.title";
    }

    protected String getInfoLabel() {
        return "";
    }
}
