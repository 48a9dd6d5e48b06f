/*
 * Builds the follow-up sub-tab of a workflow wizard form. It asks the workflow facade for the
 * current user's follow-up tasks, makes a start button for each, can add one manage button, and
 * lays the buttons out in one or two columns with a close button under them. initControlContainer
 * fills actionButtons and followupButtons first. The layout helpers and isContainData read those
 * lists and the doubleColumnLayout flag afterwards, so the flag must be set before
 * instantiateLayout or addButton run. When both lists are empty, the parent's default controls are
 * shown instead. Each button command first closes the current form tab, then either redirects the
 * browser (restricted mode) or opens the target in the main frame.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.task.IFollowUpWorkflowTask;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CBoldTextImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.utils.url.UrlGenerator;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class WorkflowNextStepsSubTab<T extends IWorkflowObject> extends BaseWorkflowNextStepsSubTab<T> implements ApplicationContextAware {

    /**
     * Injected by Spring through setApplicationContext. It is used only to check that a task's
     * form panel bean exists before that panel is opened.
     */
    private ApplicationContext applicationContext;
    /**
     * Set by initControlContainer and null until it runs. isContainData checks for null for that
     * reason.
     */
    private List<CButton> actionButtons;
    private List<CButton> followupButtons;
    /**
     * True only when follow-up buttons exist. It makes instantiateLayout return a two-column
     * layout and makes addButton add the "mode2" rendering attribute.
     */
    private boolean doubleColumnLayout;

    /**
     * Shows the manage button only if it is set and the user also has both VIEWWORKFLOWDATA and
     * VIEWALL on the workflow object.
     */
    private boolean manageButtonVisible;
    private String processViewBeanName; //The bean name of the process form

    @Autowired
    private IWorkflowUtil workflowUtil;

    /**
     * Returns a new list, possibly empty but never null: one start button per follow-up task the
     * current user may take, then the manage button if allowed. Users without participation rights
     * still get the task's button, but it is fixed as inactive.
     */
    protected List<CButton> createActionButtons() {

        List<CButton> buttons = new ArrayList<>();

        Collection<IFollowUpWorkflowTask> workflowTasks = getNextTasks();

        for (IFollowUpWorkflowTask curWorkflowTask : workflowTasks) {

            // A task with an executor assigned to a different user is skipped. A task with no
            // executor is offered to everyone.
            if (curWorkflowTask.getTaskExecutor() != null && !CurrentUser.get().equals(curWorkflowTask.getTaskExecutor())) {
                continue;
            }

            // The button's title is left empty here and set from the task label below. The command
            // captures curWorkflowTask, which is effectively final per loop pass.
            SimpleTaskButton startActionButton = new SimpleTaskButton("", new ICommand() {

                @Override
                public void execute() {

                    assert getFormPanel().getMainFrame().getTabContainer() != null;

                    IdClassPair formPair = curWorkflowTask.getObject();
                    assert formPair != null;

                    // Close the form tab of the Object to be edited before opening the wizard
                    getFormPanel().getProcessorFactory().createCloseProcessor().process(getFormPanel(), getFormPanel(), false, false);

                    // The asserts only fire when assertions are enabled. A blank bean name
                    // otherwise reaches containsBean below.
                    String formPanelName = curWorkflowTask.getFormPanelBeanName();
                    assert formPanelName != null && formPanelName.trim().length() > 0;

                    // A missing panel bean becomes a translated WorkflowException, so the open
                    // processor is never asked for an undefined bean.
                    if (!applicationContext.containsBean(formPanelName)) {
                        throw new WorkflowException(new TranslatableLabel("workflowException.panelNotFound"));
                    }

                    // Restricted mode sends the browser to a URL that opens the task by process
                    // instance identity and task uid for the current user. Otherwise the task
                    // opens in this main frame by object id and panel bean name.
                    if (ApplicationUtil.isRestricted()) {
                        ApplicationUtil.redirect(new UrlGenerator().generateOpenTaskByUUIDUrl(
                                curWorkflowTask.getBusinessProcessInstance().getIdentity(), curWorkflowTask.getUid().getValue(),
                                CurrentUser.get()));
                    } else {
                        OpenWorkflowProcessor openWorkflowProcessor;
                        openWorkflowProcessor = createOpenWorkflowProcessor(getFormPanel().getMainFrame());
                        openWorkflowProcessor.processNewApproach(formPair.getId(), formPanelName, curWorkflowTask);
                    }

                }

            }, getFormPanel());

            startActionButton.setTitle(new TranslatableLabel(curWorkflowTask.getTaskLabel(), true));
            startActionButton.setIcon(TaskIcon.START_RESUME);
            // Related grid panels are marked out of date only after the command has run, so lists
            // showing this task pick up its new state.
            startActionButton
                    .setMarkRelatedGridPanelsAsOutOfDateMoment(SimpleTaskButton.MarkRelatedGridPanelsAsOutOfDateMoment.ON_AFTER_COMMAND_EXECUTION);

            // The model button is wrapped in a view control, and that control is what the returned
            // list holds.
            CTaskButtonImpl startActionButtonControl = new CTaskButtonImpl();
            startActionButtonControl.setObjectToModel(startActionButton);
            buttons.add(startActionButtonControl);

            // The task definition is looked up so that permission is checked per definition. This
            // requires the form panel to be a WorkflowWizardDomainObjectFormPanel; any other panel
            // fails the cast.
            IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(((WorkflowWizardDomainObjectFormPanel)getFormPanel()).getTaskService().getWorkflowFacadeService(), 
                    curWorkflowTask);
            // The state is fixed, so later state evaluation cannot reactivate the button.
            if (!getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, getObject().toIdClassPair(), wtd)) {
                // Deactivate the button
                startActionButtonControl.setStateFixed(CControl.ControlState.INACTIVE);
            }

        }

        // All three conditions must hold: the visibility flag, VIEWWORKFLOWDATA and VIEWALL, both
        // checked on the workflow object's id-class pair.
        if (isManageButtonVisible() && getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWWORKFLOWDATA, getWorkflowObject().toIdClassPair())
                && getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getWorkflowObject().toIdClassPair())) {
            // The title comes from a format key that getEntityFormattedLabel fills with the
            // entity.
            SimpleTaskButton manageButton = new SimpleTaskButton(getEntityFormattedLabel("subtab.followup.button.manage.%s.title"), new ICommand() {

                @Override
                public void execute() {
                    IDomainObjectFormPanel formPanel = getFormPanel();
                    // Close the form tab of the Object to be edited before opening the process view
                    formPanel.getProcessorFactory().createCloseProcessor().process(formPanel, formPanel, false, false);

                    // Restricted mode redirects to a URL that opens the workflow object with
                    // processViewBeanName. Otherwise the open processor's result is cast to
                    // NewDomainObjectFormPanel and refreshed, so it shows current data.
                    if (ApplicationUtil.isRestricted()) {
                        ApplicationUtil.redirect(new UrlGenerator().generateOpenObjectByIdUrl(getWorkflowObject().toIdClassPair(),
                                getProcessViewBeanName(), CurrentUser.get()));
                    } else {
                        NewDomainObjectFormPanel panel = (NewDomainObjectFormPanel) formPanel.getProcessorFactory()
                                .createOpenProcessor(formPanel.getMainFrame()).process(getWorkflowObject().toIdClassPair(), getProcessViewBeanName());
                        panel.processRefresh();
                    }

                }

            }, getFormPanel());
            manageButton.setIcon(TaskIcon.START_RESUME);
            manageButton
                    .setMarkRelatedGridPanelsAsOutOfDateMoment(SimpleTaskButton.MarkRelatedGridPanelsAsOutOfDateMoment.ON_AFTER_COMMAND_EXECUTION);
            CTaskButtonImpl manageButtonControl = new CTaskButtonImpl();
            manageButtonControl.setObjectToModel(manageButton);
            buttons.add(manageButtonControl);
        }

        return buttons;
    }

    /**
     * Returns the sub-tab's own object. The manage button's permission checks and open calls all
     * go through this method.
     */
    public IDomainObject getWorkflowObject() {
        return getObject();
    }

    /**
     * Returns an immutable empty list by default. A subclass that returns buttons here gets the
     * right-hand follow-up column and the double-column layout.
     */
    protected List<CButton> createFollowupButtons() {
        return Collections.emptyList();
    }

    @Override
    public void initControlContainer() {

        actionButtons = createActionButtons();
        followupButtons = createFollowupButtons();

        // In this case the parent builds its default controls, and isContainData later returns
        // false because both lists are empty.
        if (actionButtons.isEmpty() && followupButtons.isEmpty()) {
            // Don't show capter if nothings happen
            super.initControlContainer(); //Initializes the default controls
        } else {

            // Set before any instantiateLayout or addButton call below, since both read it.
            setDoubleColumnLayout(!followupButtons.isEmpty());

            // The outer container stacks, in order: the intro text, an empty label, the button
            // columns and the close-button row.
            CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
            setControlContainer(controlsContainer);

            //Label which tells whats happen (the user is in the wizard)

            CText tasksExistText = new CTextImpl();
            tasksExistText.setObjectToModel(new TranslatableLabel("formPanel.subTab.workflowFollowingActionsSubTab.tasksCapterLabel"));
            controlsContainer.addControl(tasksExistText);

            controlsContainer.addControl(new CLabelImpl());

            // Columns layout for the buttons (double columns if there are follow-ups)

            CMAutoControlsContainer<CMControl> columnsLayout = instantiateLayout();
            controlsContainer.addControl(columnsLayout);

            // The left column is always added. When only follow-ups exist it shows the
            // no-next-tasks headline and no buttons.
            @SuppressWarnings("unchecked")
            CMExtensibleControlsChapter<CMControl> leftColumn = (CMExtensibleControlsChapter<CMControl>) new CExtensibleControlsChapterImpl();
            columnsLayout.addControl(leftColumn);

            if (!actionButtons.isEmpty()) {

                CText leftHeadline = new CBoldTextImpl();
                leftHeadline.setObjectToModel(new TranslatableLabel("formPanel.subTab.workflowFollowingActionsSubTab.nextSteps.headline"));
                leftColumn.addControl(leftHeadline, CMChapter.ControlViewMode.FULLFILL);

                for (CButton actionButton : actionButtons) {
                    addButton(leftColumn, actionButton);
                }
            } else {
                CText leftHeadline = new CBoldTextImpl();
                leftHeadline.setObjectToModel(new TranslatableLabel("formPanel.subTab.workflowFollowingActionsSubTab.noNextTasks.headline"));
                leftColumn.addControl(leftHeadline, CMChapter.ControlViewMode.FULLFILL);
            }

            // The separator and right column appear only for follow-ups, which matches the
            // double-column setting chosen above.
            if (!followupButtons.isEmpty()) {

                columnsLayout.addControl(new CSeparatorImpl());

                @SuppressWarnings("unchecked")
                CMExtensibleControlsChapter<CMControl> rightColumn = (CMExtensibleControlsChapter<CMControl>) new CExtensibleControlsChapterImpl();
                columnsLayout.addControl(rightColumn);

                CText rightHeadline = new CBoldTextImpl();
                rightHeadline.setObjectToModel(new TranslatableLabel("formPanel.subTab.workflowFollowingActionsSubTab.followups.headline"));
                rightColumn.addControl(rightHeadline, CMChapter.ControlViewMode.FULLFILL);

                for (CButton followupButton : followupButtons) {
                    addButton(rightColumn, followupButton);
                }

            }

            // The close row is omitted in restricted mode. It reuses the same column layout, and
            // its chapter gets an empty label before the button.
            if (!ApplicationUtil.isRestricted()) {
                // Add close-button
                CMAutoControlsContainer<CMControl> closeButtonLayout = instantiateLayout();
                controlsContainer.addControl(closeButtonLayout);

                @SuppressWarnings("unchecked")
                CMExtensibleControlsChapter<CMControl> closeButtonChapter = (CMExtensibleControlsChapter<CMControl>) new CExtensibleControlsChapterImpl();
                closeButtonLayout.addControl(closeButtonChapter);

                closeButtonChapter.addControl(new CLabelImpl());
                // The button runs the parent's cancel command.
                SimpleTaskButton cancelButton = new SimpleTaskButton("button.close", getCancelButtonCommand(), false, getFormPanel());
                cancelButton.setIcon(TaskIcon.ABORT);

                CTaskButtonImpl cancelButtonControl = new CTaskButtonImpl();
                cancelButtonControl.setObjectToModel(cancelButton);

                addButton(closeButtonChapter, cancelButtonControl);
            }

        }

    }

    public boolean isDoubleColumnLayout() {
        return doubleColumnLayout;
    }

    public void setDoubleColumnLayout(boolean doubleColumnLayout) {
        this.doubleColumnLayout = doubleColumnLayout;
    }

    /**
     * Used for both the button columns and the close row, so both follow the same single- or
     * double-column choice.
     */
    private CMAutoControlsContainer<CMControl> instantiateLayout() {
        if (isDoubleColumnLayout()) {
            return (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
        } else {
            return new CTransparentLayoutImpl();
        }
    }

    /**
     * Buttons are added in INVERTED view mode. In double-column mode each also gets
     * controlView="mode2", which requires the control to be a CControl for the cast.
     */
    private void addButton(CMChapter<CMControl> chapter, CMControl buttonControl) {
        chapter.addControl(buttonControl, CMChapter.ControlViewMode.INVERTED);
        if (isDoubleColumnLayout()) {
            ControlUtility.addRenderingBehavior((CControl) buttonControl,
                    new BaseAttributeModifier("controlView", "mode2"));
        }
    }

    /**
     * Takes the workflow's id-class pair from the wizard's current task's business process
     * instance, then asks the panel's workflow facade for the current user's follow-up tasks on
     * it. A non-wizard panel fails the cast when assertions are off.
     */
    protected Collection<IFollowUpWorkflowTask> getNextTasks() {
        assert getFormPanel() instanceof WorkflowWizardDomainObjectFormPanel;
        IdClassPair workflowPair = ((WorkflowWizardDomainObjectFormPanel) getFormPanel()).getWorkflowTask().getBusinessProcessInstance().getWorkflowIdClassPair();

        IWorkflowFacadeService workflowFacadeService = ((WorkflowWizardDomainObjectFormPanel) getFormPanel()).getTaskService().getWorkflowFacadeService();

        return workflowFacadeService.getFollowUpTasks(CurrentUser.get(), workflowPair);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * True if either button list has entries. It is false before initControlContainer has run,
     * because both lists are still null.
     */
    @Override
    public boolean isContainData() {
        if ((actionButtons != null && !actionButtons.isEmpty()) || (followupButtons != null && !followupButtons.isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * Builds the processor from the form panel's own processor factory and main frame. The
     * start-button command gets its processor only through this method.
     */
    protected OpenWorkflowProcessor createOpenWorkflowProcessor(IMMainFrame mainFrame) {
        return getFormPanel().getProcessorFactory().createOpenWorkflowProcessor(getFormPanel().getMainFrame());
    }

    public boolean isManageButtonVisible() {
        return manageButtonVisible;
    }

    public void setManageButtonVisible(boolean manageButtonVisible) {
        this.manageButtonVisible = manageButtonVisible;
    }

    /**
     * Used both for the restricted-mode URL and for the open processor in the manage command.
     */
    public String getProcessViewBeanName() {
        return processViewBeanName;
    }

    public void setProcessViewBeanName(String processViewBeanName) {
        this.processViewBeanName = processViewBeanName;
    }

}
