/*
 * Builds the toolbar of a DTO form panel whose object is a workflow object. After the base buttons
 * are added, it asks the workflow facade for the process option tasks of the current object and
 * adds one button for each configured entry whose task name matches one of them. Clicking such a
 * button looks up the live task by name on the task's business process instance and opens its form
 * panel through the DTO open processor. A button is enabled only while the base button is enabled
 * and the current user may participate in that task. The save button's command is also replaced so
 * that it runs the DTO save processor.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.IDtoSpontaneousBoxHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoBaseDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelStandardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.TaskOpenObjectIdentity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowTaskNotFoundException;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.SpontaneousIconTaskEntry;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Used for Dto View Form Panels for Business-Processes which have only one logic view-component.<br/>
 * <p/>
 * DTO properties(values) can be accessed direct on the FormPanel.<br/>
 * <p/>
 * Simplifies the usage of defining spontaneous icons in masterdata for "value-less" Business-Processes.<br/>
 * <p/>
 * ---------
 * <strong>Examples:</strong><br/>
 * Define spontaneous task for EXAMPLE panel for EXPORT_DOCUMENT_TASK_NAME, the
 * following declaration could be used in Spring:<br/>
 * <pre><code>
 *     &lt;bean name=&quot;exampleForm&quot; scope=&quot;prototype&quot; class=&quot;com.dradenor.suite...DtoExampleFormPanel&quot;&gt;
 *         &lt;property name=&quot;taskToolbarButtons&quot;&gt;
 *             &lt;list&gt;
 *             &lt;bean class=&quot;com.dradenor.suite.modules.workflow.frontend.model.components.subtab.SpontaneousIconTaskEntry&quot;&gt;
 *               &lt;property name=&quot;taskName&quot; value=&quot;com.dradenor.suite...DtoExampleFormPanel.EXPORT_DOCUMENT_TASK_NAME&quot;&gt;&lt;/property&gt;
 *               &lt;property name=&quot;taskIcon&quot; value=&quot;EXPORT&quot;&gt;&lt;/property&gt;
 *             &lt;/bean&gt;
 *             &lt;/list&gt;
 *         &lt;/property&gt;
 *     &lt;/bean&gt;
 * </code></pre>
 * It leads to a spontaneous icon-button in the toolbar of the panel:
 * The attached task is looked up and opened.<br/>
 * <p/>
 *
 * @param <R> The reference class type implementing the {@link com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference}-interface.<br/>
 */
public class DtoSimpleProcessViewFormPanel<R extends IDomainObjectFormReference<IWorkflowObject>>
        extends DtoBaseDomainObjectFormPanel<R, IFormPanelStandardPersistenceHandler> {

    // ************************
    // *** MAIN-PROPERTIES ****
    // ************************
    /**
     * To access workflow-part of workflow DTOs.<br/>
     */
    private IWorkflowFacadeService workflowFacadeService;
    /**
     * Spontaneous Task Buttons in toolbar refering to the current top-level Business-Process of extended DTO-Form-Panel
     * implementation.<br/>
     */
    @SuppressWarnings("PMD.LooseCoupling")
    private List<SpontaneousIconTaskEntry> taskToolbarButtons = new ArrayList<>();
    // ************************
    // *** HELPER-PROPERTIES **
    // ************************

    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;

    /**
     * Used only by the spontaneous buttons' isEnabled, to resolve the task definition that the
     * permission check needs.
     */
    @Autowired
    private IWorkflowUtil workflowUtil;

    // ************************
    // *** MAIN-GET/SET-METHODS
    // ************************
    public IWorkflowFacadeService getWorkflowFacadeService() {
        return workflowFacadeService;
    }

    /**
     * Spring must set this, because initToolbarButtons and every spontaneous button command
     * dereference it.
     */
    @Required
    public void setWorkflowFacadeService(final IWorkflowFacadeService workflowFacadeService) {
        this.workflowFacadeService = workflowFacadeService;
    }

    /**
     * Replaces the default empty list. Each entry is read by initToolbarButtons, so a null list
     * would fail there at size().
     */
    public void setTaskToolbarButtons(final List<SpontaneousIconTaskEntry> taskToolbarButtons) {
        this.taskToolbarButtons = taskToolbarButtons;
    }

    // ************************
    // *** OTHER-METHODS ******
    // ************************

    @Override
    protected void initToolbarButtons() {
        // Starts from an empty toolbar and then lets the base class add its standard buttons, so
        // calling this again rebuilds the toolbar instead of adding a second set.
        removeAllToolbarButtons();
        super.initToolbarButtons();

        // Fetched once per toolbar build for the current object's id/class pair. Each configured
        // entry is matched against this collection by task name, and an entry without a match gets
        // no button.
        final Collection<IProcessOptionWorkflowTask> spontaneousTasks = workflowFacadeService.getProcessOptionTasks(getObject().toIdClassPair());
        //going through the elements of the list in reverse order,
        //because addToolbarButtonAfter is used to insert at correct position
        for (int i = taskToolbarButtons.size() - 1; i >= 0; i--) {
            // Example: with entries [A, B] and option tasks {B, C}, only B gets a button, and A is
            // skipped silently.
            final SpontaneousIconTaskEntry entry = taskToolbarButtons.get(i);
            for (final IProcessOptionWorkflowTask workflowTask : spontaneousTasks) {
                //stop searching as soon as the matching task was found
                if (entry.getTaskName().equals(workflowTask.getTaskName())) {
                    // The label comes from the workflow task and the icon from the configured
                    // entry. The anonymous subclass adds the permission check to isEnabled.
                    addToolbarButtonAfter(
                            new SpontaneousTaskToolbarButton(workflowTask.getTaskLabel(),
                                    entry.getTaskIcon(),
                                    new ICommand() {
                                        public void execute() {
                                            // Runs at click time, so the task is looked up again
                                            // on the business process instance instead of reusing
                                            // the option task captured when the toolbar was built.
                                            Collection workflowTasks = workflowFacadeService.findWorkflowTasksByName(workflowTask.getBusinessProcessInstance(), workflowTask.getTaskName());
                                            if (workflowTasks.isEmpty()) {
                                                // The exception propagates out of the click handler
                                                // when no task with that name exists any more.
                                                throw new WorkflowTaskNotFoundException(workflowTask.getTaskName());
                                            }

                                            // Only the first task found is opened when several
                                            // share the name, and the cast requires that task to
                                            // be an IOpenableWorkflowTask.
                                            final IOpenableWorkflowTask openableWorkflowTask = (IOpenableWorkflowTask) workflowTasks.iterator().next();

                                            //forwarding to processor
                                            getProcessorFactory().createDtoOpenProcessor(getMainFrame())
                                                    .process(new TaskOpenObjectIdentity(openableWorkflowTask),
                                                            openableWorkflowTask.getFormPanelBeanName());
                                        }
                                    }) {
                                @Override
                                public boolean isEnabled() {
                                    // A disabled base state wins and also skips the definition
                                    // lookup and the permission query.
                                    if (!super.isEnabled()) {
                                        return false;
                                    }
                                    // Resolved on every enabled check from the workflow's id/class
                                    // pair and the task name.
                                    IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(
                                            workflowFacadeService,
                                            workflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(),
                                            workflowTask.getTaskName());

                                    // Enabled only if the current user holds PARTICIPATETASK on
                                    // this panel's object for that task definition.
                                    return permissionService.isAuthorizedFor(
                                            CurrentUser.get(),
                                            PermissionLevel.PARTICIPATETASK,
                                            getObject().toIdClassPair(),
                                            wtd);
                                }
                            },
                            null);
                    // Ends the inner search, so one entry creates at most one button even when
                    // several option tasks share its name.
                    break;
                }
            }
        }

        // Saving runs the DTO save processor on this panel and reports success only when an
        // editing box exists and implements IDtoSpontaneousBoxHandler; otherwise the click does
        // nothing.
        super.changeCommandForToolbarButton(SaveToolbarButton.class, new ICommand() {
            @Override
            public void execute() {
                if (getEditingBox() != null) {
                    if (getEditingBox() instanceof IDtoSpontaneousBoxHandler) {
                        getProcessorFactory().createDtoSaveProcessor().process(DtoSimpleProcessViewFormPanel.this);
                        // Reached only after process returns, so an exception from the save
                        // processor skips the success message.
                        FeedbackReporter.INSTANCE.info(new TranslatableLabel("wizard.taskbutton.message.successful"));
                    }
                }
            }
        });
    }

    /**
     * Inner toolbar button for one spontaneous task. It reports false from isBoxRelated, and its
     * command is fixed at construction.
     */
    class SpontaneousTaskToolbarButton extends AbstractToolbarButton {

        @Override
        public boolean isBoxRelated() {
            return false;
        }

        /**
         * The task label from the workflow task is passed in as titleKey.
         */
        SpontaneousTaskToolbarButton(final String titleKey,
                                     final IToolbarButton.ToolbarIcon icon,
                                     final ICommand onClickCommand) {
            super(titleKey, icon, onClickCommand);
        }
    }

}
