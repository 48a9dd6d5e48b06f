/*
 * Provides a process-view form panel that, once opened for an entity with a business process
 * instance, rebuilds its toolbar and adds buttons for spontaneous workflow tasks. onAfterOpen asks
 * the workflow facade for the process instance and only then calls initToolbarButtons. That call
 * clears the toolbar, restores the inherited buttons and redirects Save to a finish, close and
 * reopen sequence. Each configured task entry whose name matches an offered process-option task
 * becomes a button. The button checks the PARTICIPATETASK permission both for its enabled state
 * and again on click, before handing the openable task to the workflow open processor.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowTaskNotFoundException;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.followup.domain.IFollowupDTOHolder;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.SpontaneousIconTaskEntry;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Entities must be basic entities that also carry followup data and workflow state. Their id-class
 * pair keys the workflow lookups, and their id is passed when a task is opened.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractSimpleProcessViewFormPanel<BE extends IBasicEntity & IFollowupDTOHolder & IWorkflowObject>
        extends BasicEntityFormPanelWithFollowup<BE> {

    /**
     * Set through the required setter and used for every process, task and definition lookup,
     * including the lookups inside the button commands.
     */
    private IWorkflowFacadeService workflowFacadeService;
    @Autowired
    private IWorkflowUtil workflowUtil;
    /**
     * Entries pair a task name with an icon. The list starts empty, and in that case onAfterOpen
     * adds no task buttons.
     */
    private List<SpontaneousIconTaskEntry> taskToolbarButtons = new ArrayList<SpontaneousIconTaskEntry>();

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        final IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(((IBasicEntity) getObject()).toIdClassPair());
        // Without a process instance the toolbar stays as the superclass left it, and no task
        // buttons are added.
        if (bpi == null) {
            return;
        }
        initToolbarButtons();
        Collection<IProcessOptionWorkflowTask> spontaneousTasks = workflowFacadeService.getProcessOptionTasks(((IBasicEntity) getObject()).toIdClassPair());
        // Entries are walked from last to first and matched by task name. Because of the break,
        // each entry adds at most one button even if several offered tasks share its name. An
        // entry whose task is not offered adds nothing.
        for (int i = taskToolbarButtons.size() - 1; i >= 0; i--) {
            SpontaneousIconTaskEntry entry = taskToolbarButtons.get(i);
            for (final IProcessOptionWorkflowTask workflowTask : spontaneousTasks) {
                if (entry.getTaskName().equals(workflowTask.getTaskName())) {
                    addToolbarButtonAfter(new SpontaneousTaskToolbarButton(workflowTask.getTaskLabel(), entry.getTaskIcon(),
                            new ICommand() {
                                @Override
                                public void execute() {
                                    // On click the task is looked up again by name in the process
                                    // instance captured at open time. A task that is no longer
                                    // found raises WorkflowTaskNotFoundException instead of
                                    // opening.
                                    Collection workflowTasks = workflowFacadeService.findWorkflowTasksByName(bpi, workflowTask.getTaskName());
                                    if (workflowTasks.isEmpty()) {
                                        throw new WorkflowTaskNotFoundException(workflowTask.getTaskName());
                                    }
                                    // Only the first match is used. It is cast to
                                    // IOpenableWorkflowTask because its form panel bean name is
                                    // needed for opening.
                                    IOpenableWorkflowTask openableWorkflowTask = (IOpenableWorkflowTask) workflowTasks.iterator().next();
                                    IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(workflowFacadeService,
                                            openableWorkflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(),
                                            workflowTask.getTaskName());
                                    // Permission is checked again at click time against the task
                                    // definition. A refusal throws with the entity's object type
                                    // name and the PARTICIPATETASK level.
                                    if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, ((IBasicEntity) getObject()).toIdClassPair(), wtd)) {
                                        throw new PermissionDeniedDataAccessException(permissionsMetadataService.findObjectType(((IBasicEntity) getObject()).getClass(),
                                                CurrentUser.get().isExternal()).getName(), new PermissionLevel[]{PermissionLevel.PARTICIPATETASK});
                                    }
                                    getProcessorFactory().createOpenWorkflowProcessor(getMainFrame()).processNewApproach(((IBasicEntity) getObject()).getId(),
                                            openableWorkflowTask.getFormPanelBeanName(), openableWorkflowTask);
                                }
                            }) {
                        @Override
                        public boolean isEnabled() {
                            // Enablement is computed on each call. A button the superclass
                            // disables stays disabled; otherwise it follows the current user's
                            // PARTICIPATETASK permission on this entity for the task definition.
                            if (!super.isEnabled()) {
                                return false;
                            }
                            IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(workflowFacadeService,
                                    workflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(),
                                    workflowTask.getTaskName());
                            return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK,
                                    ((IBasicEntity) AbstractSimpleProcessViewFormPanel.this.getObject()).toIdClassPair(), wtd);
                        }
                    }, null);
                    break;
                }
            }
        }
    }

    /**
     * Sets the {@link IWorkflowFacadeService} instance.
     *
     * @param workflowFacadeService the {@link IWorkflowFacadeService} instance
     */
    @Required
    public void setWorkflowFacadeService(IWorkflowFacadeService workflowFacadeService) {
        this.workflowFacadeService = workflowFacadeService;
    }

    /**
     * Gets workflow facade service.
     *
     * @return the instance of {@link IWorkflowFacadeService}
     */
    public IWorkflowFacadeService getWorkflowFacadeService() {
        return workflowFacadeService;
    }

    public void setTaskToolbarButtons(List<SpontaneousIconTaskEntry> taskToolbarButtons) {
        this.taskToolbarButtons = taskToolbarButtons;
    }

    @Override
    protected void initToolbarButtons() {
        // Clearing first means the inherited buttons are rebuilt from scratch on every call rather
        // than added a second time.
        removeAllToolbarButtons();
        super.initToolbarButtons();

        // Save is given a new command instead of being added, so the inherited Save button keeps
        // its place but runs this sequence.
        super.changeCommandForToolbarButton(SaveToolbarButton.class, new ICommand() {
            @Override
            public void execute() {
                // The sub tab's process is finished and success is reported only when the editing
                // box is a spontaneous sub tab. Otherwise Save just closes and reopens the panel.
                if (getEditingBox() != null && getEditingBox() instanceof ISpontaneousSubTab) {
                    ((ISpontaneousSubTab) getEditingBox()).processFinish();
                    FeedbackReporter.INSTANCE.info(new TranslatableLabel("wizard.taskbutton.message.successful"), new CControl[0]);
                }
                // The selected tab's index is taken before closing. After the entity is reopened
                // with the same bean name, the newly selected tab is moved back to that index, so
                // the panel keeps its position.
                final IMTabContainer tabContainer = getMainFrame().getTabContainer();
                int index = tabContainer.indexOfTab(tabContainer.getSelectedTab());
                getProcessorFactory().createCloseProcessor().process(AbstractSimpleProcessViewFormPanel.this,
                        AbstractSimpleProcessViewFormPanel.this, false, false);
                getProcessorFactory().createOpenProcessor(getMainFrame()).process(((IBasicEntity) getObject()).toIdClassPair(), getBeanName());
                tabContainer.moveTab(tabContainer.getSelectedTab(), index);
            }
        });
    }

    @Override
    public BusinessView getBusinessView() {
        return BusinessView.PROCESS;
    }

    /**
     * Button used for spontaneous tasks. isBoxRelated returns false, so it is not tied to any
     * editing box.
     */
    class SpontaneousTaskToolbarButton extends AbstractToolbarButton {

        @Override
        public boolean isBoxRelated() {
            return false;
        }

        SpontaneousTaskToolbarButton(String titleKey, IToolbarButton.ToolbarIcon icon, ICommand onClickCommand) {
            super(titleKey, icon, onClickCommand);
        }
    }
}
