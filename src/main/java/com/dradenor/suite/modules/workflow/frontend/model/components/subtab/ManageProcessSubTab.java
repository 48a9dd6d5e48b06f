/*
 * Builds a workflow sub tab for a domain object with three chapters: a process diagram with a
 * status field, one button per process option task, and a timeline of editable task due dates.
 * initControlContainer lays these out in that order and calls the hooks createStatusControl,
 * createOptionButtonControls, getProcessOptionTasks, initTimelineContainer and sortTaskDueDates,
 * which subclasses can override. The form panel must implement IWorkflowInformationFormPanel,
 * because its workflow facade service supplies the option tasks, the business process instance and
 * the deadlines. When clicked, each option button finds the matching task, checks the participate
 * permission and opens that task's form panel.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowTaskNotFoundException;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.image.CImage;
import com.dradenor.suite.view.controls.image.CImageImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This is the sub tab responsible to manage the workflow processes of the object. Manage the stages of the workflow,
 * see the progress and its status and the diagram of the process.
 * 
 * @param <DO> - the type of the parent domain object to process.
 */
public abstract class ManageProcessSubTab<DO extends IDomainObject> extends AbstractDomainObjectSubTab<DO> {

    /**
     * Looks up the object type name that goes into the exception when the participate permission
     * check fails.
     */
    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;

    /**
     * Finds the workflow task definition that PARTICIPATETASK checks are made against, both when
     * deciding whether a button is enabled and when its command runs.
     */
    @Autowired
    private IWorkflowUtil workflowUtil;

    /**
     * Image shown by the diagram control; the control's model reads it through getProcessDiagram
     * on every access, so a value set after the tab is built is still picked up.
     */
    protected IImage processDiagram;

    protected ManageProcessSubTab(final TranslatableLabel title) {
        super(title);
    }

    protected ManageProcessSubTab() {
        // Falls back to the default translation key for the tab title.
        this(new TranslatableLabel("formPanel.subtab.manageProcess.title"));
    }

    /**
     * Supplies the status control; initControlContainer sets its label afterwards and places it
     * after an empty label in the status chapter.
     */
    protected abstract CStatusField createStatusControl();

    /**
     * Creates and returns the list with the button controls used in this sub tab.
     * <p>
     * Generates special controls for each IProcessOptionWorkflowTask
     * 
     * @return the list with the button controls.
     */
    protected List<CTaskButtonImpl> createOptionButtonControls() {
        final List<CTaskButtonImpl> buttonsList = new ArrayList<>();
        // The cast needs the form panel to implement IWorkflowInformationFormPanel; otherwise a
        // ClassCastException is thrown here.
        final IWorkflowFacadeService workflowFacadeService = ((IWorkflowInformationFormPanel) getFormPanel()).getWorkflowFacadeService();
        Collection<IProcessOptionWorkflowTask> processOptionTasks = getProcessOptionTasks(workflowFacadeService);
        // Builds one button per option task; an empty collection yields an empty list, and
        // initControlContainer then shows a no-options text instead.
        for (final IProcessOptionWorkflowTask optionWorkflowTask : processOptionTasks) {

            final SimpleTaskButton manageButtonModel = new SimpleTaskButton("", new ICommand() {

                @Override
                public void execute() {
                    assert getFormPanel().getMainFrame().getTabContainer() != null;
                    // The process instance is looked up at click time from the form panel's
                    // current object, not taken from the option task.
                    IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(((IDomainObject) getFormPanel().getObject()).toIdClassPair());
                    final Collection workflowTasks = workflowFacadeService.findWorkflowTasksByName(bpi, optionWorkflowTask.getTaskName());
                    // If no task with the option's name exists in that instance, the command stops
                    // here with WorkflowTaskNotFoundException, before any permission check.
                    if(workflowTasks.isEmpty()){
                        throw new WorkflowTaskNotFoundException(optionWorkflowTask.getTaskName());
                    }
                    // Only the first matching task is opened, and the raw collection element is
                    // cast to IOpenableWorkflowTask.
                    IOpenableWorkflowTask openableWorkflowTask = (IOpenableWorkflowTask)workflowTasks.iterator().next();
                    IdClassPair pair = openableWorkflowTask.getObject();
                    // The definition is found from the matched task's own process instance
                    // workflow pair and task name, then used as the subject of the permission
                    // check below.
                    IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(workflowFacadeService, openableWorkflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(), openableWorkflowTask.getTaskName());
                    if (!getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, getObject().toIdClassPair(), wtd)) {
                        // The exception carries the object type name, looked up by the object's
                        // class and by whether the current user is external.
                        throw new PermissionDeniedDataAccessException(permissionsMetadataService.findObjectType(getObject().getClass(), CurrentUser.get().isExternal()).getName(),  PermissionLevel.PARTICIPATETASK);
                    }
                    assert pair != null;

                    final String formPanelName = openableWorkflowTask.getFormPanelBeanName();

                    assert formPanelName != null && formPanelName.trim().length() > 0;

                    final OpenWorkflowProcessor openWorkflowProcessor = getFormPanel().getProcessorFactory().createOpenWorkflowProcessor(getFormPanel().getMainFrame());
                    // Opens the task's form panel for the id in the task's object pair and passes
                    // the task itself along.
                    openWorkflowProcessor.processNewApproach(pair.getId(), formPanelName, openableWorkflowTask);
                }

            },false, getFormPanel()) {
                /** {@inheritDoc} */
                @Override
                public boolean isEnabled() {
                    // The button is enabled only if the base state allows it and the current user
                    // may participate in this option's task; here the definition comes from the
                    // option task's own process instance.
                    if (super.isEnabled()) {
                        IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(workflowFacadeService,
                                optionWorkflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(),
                                optionWorkflowTask.getTaskName());
                        return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, getObject().toIdClassPair(), wtd);
                    } else {
                        // In this branch super.isEnabled() is false, so the button is disabled and
                        // no permission lookup is made.
                        return super.isEnabled();
                    }
                }
            };

            manageButtonModel.setIcon(TaskIcon.START_RESUME);
            manageButtonModel.setTitle(new TranslatableLabel(optionWorkflowTask.getTaskLabel(), true));
            // Related grid panels are marked out of date only after the command has executed.
            manageButtonModel.setMarkRelatedGridPanelsAsOutOfDateMoment(SimpleTaskButton.MarkRelatedGridPanelsAsOutOfDateMoment.ON_AFTER_COMMAND_EXECUTION);

            final CTaskButtonImpl manageButton = new CTaskButtonImpl();
            // The label key is "taskLabel." plus the task label; for a task label "approve" this
            // gives "taskLabel.approve".
            manageButton.setObjectToModel(manageButtonModel).setLabel(new TranslatableLabel(new StringBuilder("taskLabel.").append(optionWorkflowTask.getTaskLabel()).toString(),true)).setStateEvaluator(new MappingStateEvaluator() {

                /** {@inheritDoc} */
                @Override
                protected void initStatesMap(final Map<BoxMode, CControl.ControlState> statesMap) {
                    super.initStatesMap(statesMap);
                    // Sets VIEW mode to ACTIVE, replacing whatever state the base map gives it, so
                    // option buttons can be used while the panel is only being viewed.
                    statesMap.put(BoxMode.VIEW, CControl.ControlState.ACTIVE);
                }

            });

            buttonsList.add(manageButton);
        }

        return buttonsList;
    }

    protected Collection<IProcessOptionWorkflowTask> getProcessOptionTasks(IWorkflowFacadeService workflowFacadeService) {
        // By default the option tasks are the facade's process option tasks for the form panel's
        // object; subclasses can override this to supply another collection.
        return workflowFacadeService.getProcessOptionTasks(((IDomainObject) getFormPanel().getObject()).toIdClassPair());
    }

    /** {@inheritDoc} */
    @Override
    protected void initControlContainer() {

        // Raw casts adapt the layout implementations to the generic container types; the single
        // column layout becomes the root container of the tab.
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // This transparent container groups the diagram and the status chapter under the process
        // diagram label.
        final CMAutoControlsContainer<CMControl> processContainer = new CTransparentLayoutImpl();

        processContainer.setLabel(new TranslatableLabel("formPanel.subtab.manageProcess.processDiagram"));
        controlsContainer.addControl(processContainer);

        final CImage processDiagram = new CImageImpl();
        // The model calls getProcessDiagram on each read, so it follows later setProcessDiagram
        // calls and any override in a subclass.
        processDiagram.setModel(new Model<IImage>() {

            /** {@inheritDoc} */
            @Override
            public IImage getObject() {
                return getProcessDiagram();
            }

        });
        processContainer.addControl((CMControl) processDiagram);

        final CMDoubleColumnsChapter<CMControl> statusChapter = (CMDoubleColumnsChapter) new CDoubleColumnsChapterImpl();

        processContainer.addControl(statusChapter);
        // Adds an empty label before the status field, so it takes the first slot of the
        // two-column status chapter.
        statusChapter.addControl(new CLabelImpl());

        final CStatusField status = createStatusControl();

        status.setLabel(new TranslatableLabel("formPanel.subtab.manageProcess.status"));
        statusChapter.addControl(status);

        final CMExtensibleControlsChapter<CMControl> optionsChapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
        optionsChapter.setLabel(new TranslatableLabel("formPanel.subtab.manageProcess.processOptions"));
        controlsContainer.addControl(optionsChapter);

        // Option tasks are queried once while the layout is built, so the set of buttons stays
        // fixed for this container; only each button's enabled state is worked out again later.
        final List<CTaskButtonImpl> optionButtonControls = createOptionButtonControls();
        if (optionButtonControls.size() > 0) {
            for (final CTaskButtonImpl optionButtonControl : optionButtonControls) {
                optionsChapter.addControl(optionButtonControl, CMChapter.ControlViewMode.INVERTED);
            }
        } else {
            // With no option tasks, the chapter shows a single text saying so, in FULLFILL mode.
            final CTextImpl noProcessLabel = new CTextImpl();
            noProcessLabel.setValue(new TranslatableLabel("formPanel.subtab.manageProcess.noProcessOptions"));
            optionsChapter.addControl(noProcessLabel, CMChapter.ControlViewMode.FULLFILL);
        }

        final CMDoubleColumnsChapter<CMControl> timelineChapter = (CMDoubleColumnsChapter) new CDoubleColumnsChapterImpl();
        timelineChapter.setLabel(new TranslatableLabel("formPanel.subtab.manageProcess.timeline"));
        controlsContainer.addControl(timelineChapter);

        final IWorkflowFacadeService workflowFacadeService = ((IWorkflowInformationFormPanel) getFormPanel()).getWorkflowFacadeService();

        // Deadlines are fetched once for the object, and each entry backs one date box below.
        List<ITaskDeadLine> taskDueDates = workflowFacadeService.getDeadLines(((IDomainObject) getFormPanel().getObject()).toIdClassPair());

        // The default sort returns the list unchanged, so the facade's order is kept unless a
        // subclass reorders or filters it.
        taskDueDates = sortTaskDueDates(taskDueDates);


        // This hook runs after the timeline chapter is attached but before the date boxes are
        // added, so any controls a subclass adds come first.
        initTimelineContainer((CMAutoControlsContainer)timelineChapter);

        for (final ITaskDeadLine taskDueDate : taskDueDates) {

            final CDateBox dueDateField = new CDateBoxImpl();

            // The label key is built from the task name; a task "review" gives
            // "formPanel.subTab.timeline.dueDate.review".
            dueDateField.setLabelKey(new StringBuilder("formPanel.subTab.timeline.dueDate.").append(taskDueDate.getTaskName()).toString());
            // The model reads and writes the ITaskDeadLine object directly, so an edit in the date
            // box changes the instance in the list; the model itself saves nothing.
            dueDateField.setModel(new Model<Date>() {

                /** {@inheritDoc} */
                @Override
                public Date getObject() {
                    return taskDueDate.getDeadLine();
                }

                /** {@inheritDoc} */
                @Override
                public void setObject(final Date date) {
                    taskDueDate.setDeadLine(date);
                }

            });
            timelineChapter.addControl((CMControl) dueDateField);
        }

    }

    /**
     * Empty hook that lets subclasses add controls to the timeline chapter before the due dates.
     */
    protected void initTimelineContainer(final CMAutoControlsContainer<CMControl> timelineContainer) {

    }

    /**
     * Returns the same list; the caller uses whatever is returned, so an override may return a
     * new, sorted or filtered list.
     */
    protected List<ITaskDeadLine> sortTaskDueDates(final List<ITaskDeadLine> taskDueDates) {
        return taskDueDates;
    }

    public IImage getProcessDiagram() {
        return processDiagram;
    }

    public void setProcessDiagram(final IImage processDiagram) {
        // The diagram control's model reads this value on its next access, so the new image
        // appears without rebuilding the container.
        this.processDiagram = processDiagram;
    }

}
