/*
 * Builds a timeline box with one date field per workflow deadline of the referenced rating.
 * initControlContainer first adds an optional headline and info text. It then loads the deadlines
 * and due-date task definitions through the workflow facade service. Last, it fills a two-column
 * chapter with a date box per deadline, followed by a separator. Each date box's model reads and
 * writes the deadline object itself, so edits land in the entries returned by getTaskDueDates.
 * Subclasses can override the headline, info label and availability hooks.
 */
package com.dradenor.suite.modules.rating.dto.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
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
import org.springframework.beans.factory.annotation.Autowired;

public class EvaluationTimelineReferenceBox extends DtoAbstractDomainObjectBox<ObjectReference<Rating>>
{
    /**
     * Stays the shared immutable empty list until initTaskDueDatesAndDefinitions replaces it with
     * the service's result.
     */
    protected List<ITaskDeadLine> taskDueDates = Collections.EMPTY_LIST;
    /**
     * Filled with the due-date task definitions of the object's workflow by
     * initTaskDueDatesAndDefinitions when the object has deadlines.
     */
    protected Collection<IWorkflowTaskDefinition> taskDefinitions = Collections.EMPTY_SET;
    protected CMAutoControlsContainer<CMControl> timelineContainer;
    
    /**
     * Either injected or set through the setter; it must be present before initControlContainer,
     * which calls the service.
     */
    @Autowired
    private IWorkflowFacadeService workflowFacadeService;
    
    public void setWorkflowFacadeService(IWorkflowFacadeService workflowFacadeService) {
        this.workflowFacadeService = workflowFacadeService;
    }    

    public EvaluationTimelineReferenceBox() {
        super(new TranslatableLabel());
    }
    
    protected EvaluationTimelineReferenceBox(TranslatableLabel title) {
        super(title);
    }
    
    @Override
    protected void initControlContainer() {

        // Set as the box's container before the headline, info text and timeline are added to it.
        final CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);
        this.addHeadLine(controlsContainer);
        this.addInfoLabel(controlsContainer);
        // Deadlines must be loaded before the loop below, which iterates over taskDueDates and
        // consults taskDefinitions.
        this.initTaskDueDatesAndDefinitions();
        this.timelineContainer = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();

        // Generate dynamic DueDate panel
        for (final ITaskDeadLine taskDueDate : this.taskDueDates)
        {
            // Configure DateBox
            String dueDateLabelKey = new StringBuilder("formPanel.subTab.timeline.dueDate").append(".").append(taskDueDate.getTaskName()).toString();

            final CDateBoxImpl dueDateField = new CDateBoxImpl();
            // The label key is the fixed prefix, a dot and the task name, so a task named review
            // gives formPanel.subTab.timeline.dueDate.review.
            dueDateField.setLabelKey(dueDateLabelKey);

            // Unavailable deadlines start read-only. The evaluator keeps them read-only in EDIT
            // mode and defers to the default mapping in other modes.
            if (!this.isAvailableTaskDeadLine(taskDueDate))
            {
                dueDateField.setState(CControl.ControlState.READONLY);
                dueDateField.setStateEvaluator(new MappingStateEvaluator()
                {
                    @Override
                    public CControl.ControlState evaluate(BoxMode mode)
                    {
                        if (mode.equals(BoxMode.EDIT))
                        {
                            return CControl.ControlState.READONLY;
                        }
                        return super.evaluate(mode);
                    }
                });
            }

            // Define model for due date
            dueDateField.setModel(new Model<Date>()
            {
                public Date getDeadLineDate()
                {
                    return taskDueDate.getDeadLine();
                }

                // Writes go straight into the deadline object, so the list entry changes in place.
                // These overrides never touch the Model's own stored value.
                @Override
                public void setObject(Date date)
                {
                    taskDueDate.setDeadLine(date);
                }

                @Override
                public Date getObject()
                {
                    return this.getDeadLineDate();
                }
            });
            // The field is required only when a due-date task definition with the same task name
            // has the mandatory type.
            if (this.isMandatoryTaskDeadLine(taskDueDate))
            {
                dueDateField.setRequired(true);
            }
            this.timelineContainer.addControl((CMControl) dueDateField);
        }
        // Add the separator
        this.timelineContainer.addControl(new CSeparatorImpl());
        controlsContainer.addControl(this.timelineContainer);
    }
    
    /**
     * Hook for subclasses; returning false makes this deadline's field read-only.
     */
    protected boolean isAvailableTaskDeadLine(ITaskDeadLine taskDueDate)
    {
        return true;
    }
    
    protected void addHeadLine(CMAutoControlsContainer<CMControl> controlsContainer)
    {
        String headLineTitle = this.getHeadlineTitle();
        // A null or empty title skips the headline. Otherwise the translated bold text is added,
        // followed by an empty label.
        if (headLineTitle != null && !headLineTitle.isEmpty())
        {
            CText headline = new CBoldTextImpl();
            headline.setObjectToModel(new TranslatableLabel(headLineTitle));
            controlsContainer.addControl((CMControl) headline);
            controlsContainer.addControl(new CLabelImpl());
        }
    }

    protected void addInfoLabel(CMAutoControlsContainer<CMControl> controlsContainer)
    {
        String infoLabel = this.getInfoLabel();
        // Follows the same pattern as the headline. The default info label is empty, so nothing is
        // added unless a subclass overrides getInfoLabel.
        if (infoLabel != null && !infoLabel.isEmpty())
        {
            CText infoText = new CTextImpl();
            infoText.setObjectToModel(new TranslatableLabel(this.getInfoLabel()));
            controlsContainer.addControl((CMControl) infoText);
            controlsContainer.addControl(new CLabelImpl());
        }
    }    
    
    protected void initTaskDueDatesAndDefinitions()
    {
        // Deadlines are looked up by the object's id-class pair, so getObject must not return null
        // here.
        this.taskDueDates = this.workflowFacadeService
                .getDeadLines(this.getObject().toIdClassPair());
        // An object outside a process has no deadlines, and no runtime definition to ask for
        if (!this.taskDueDates.isEmpty())
        {
            this.taskDefinitions = this.workflowFacadeService
                    .getRuntimeProcessDefinitionForObject(this.getObject().toIdClassPair()).getDueDateTaskDefinitions();
        }
    }

    protected boolean isMandatoryTaskDeadLine(ITaskDeadLine taskDueDate)
    {
        // Finds the first definition whose task name equals the deadline's and returns whether its
        // type is DUEDATE_MANDATORY. No match, a null deadline or null definitions all give false.
        if (this.taskDefinitions != null && taskDueDate != null)
        {
            for (IWorkflowTaskDefinition workflowTaskDefinition : this.taskDefinitions)
            {
                if (workflowTaskDefinition.getTaskName().equals(taskDueDate.getTaskName()))
                {
                    return IWorkflowTaskDefinition.WorkflowTaskType.DUEDATE_MANDATORY.equals(workflowTaskDefinition.getWorkflowTaskType());
                }
            }
        }
        return false;
    }

    /**
     * Returns the live list, so callers see dates that were edited through the fields.
     */
    public List<ITaskDeadLine> getTaskDueDates()
    {
        return taskDueDates;
    }
    
    /**
     * This is a translation key, which addHeadLine wraps in a TranslatableLabel.
     */
    protected String getHeadlineTitle()
    {
        return "formPanel.subtab.timeline.title";
    }
    
    protected String getInfoLabel()
    {
        return "";
    }
}
