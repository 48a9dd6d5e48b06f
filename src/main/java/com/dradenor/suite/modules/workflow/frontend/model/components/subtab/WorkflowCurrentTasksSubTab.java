/*
 * Builds the wizard subtab that lists the open workflow tasks of the edited object, one task
 * layout per task with read-only name, status, due date, responsibles and a remind button.
 * initControlContainer does the building, and the lifecycle callbacks for activate, select, after
 * save and after save-and-finish each rebuild the whole container from the open tasks fetched
 * through the form panel's workflow facade service. Tasks are first ordered by the nested
 * comparator, which ranks them by who is responsible for them. The remind button uses the injected
 * event factory and notification processor both to pick its state and to send the reminder.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.impl.EntitySingleSelectLocatorImpl;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.ITaskProgressInformation;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.TextTaskProgressInformation;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.task.CTaskLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.comparators.NullComparator;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.CollectionUtils;

/**
 * Base class for "Follow workflow tasks" subtab on wizard
 */
public class WorkflowCurrentTasksSubTab<T extends IWorkflowObject> extends AbstractWizardSubTab<T>
    implements SaveAndFinishHandler {

    private static final String FORM_WORKFLOW_TASK_OPENED_SYSTEM = "form.workflow.task.opened.system";

    protected AccountService<Account> accountService;
    private String captionKey;


    /**
     * Creates the workflow event for each task's remind button; getRemindButton dereferences it
     * without a null check, so it must be injected before the container is built.
     */
    private INotificationEventFactory eventFactory;
    /**
     * Package-visible command kept only for the getter and setter below.
     */
    ICommand abortCommand;

    /**
     * Orders open tasks so that tasks with one identifiable person come first, sorted by that
     * person's name, followed by the remaining tasks ranked by a fixed weight per case.
     */
    public static class OpenWorkflowTaskComparatorByResponsible implements Comparator<IOpenWorkflowTask> {
        /**
         * With nullsAreHigh set to false, a null name sorts before any non-null name, and non-null
         * names compare ignoring case.
         */
        final Comparator<String> nullSafeStringComparator = new NullComparator(String.CASE_INSENSITIVE_ORDER, false);
        private final DomainObjectConversionUtil domainObjectConversionUtil;

        public OpenWorkflowTaskComparatorByResponsible(DomainObjectConversionUtil domainObjectConversionUtil) {
            this.domainObjectConversionUtil = domainObjectConversionUtil;
        }

        /**
         * Returns a weight and, only when the weight is 0, the person to sort by. System task
         * gives 22; no responsibles gives 24; an executor who is among the responsibles gives 0
         * with that executor; an executor who is not among them gives 23; no executor and more
         * than one responsible gives 21; exactly one responsible gives 0 with that account.
         */
        private Pair<Integer, Account> weight(IOpenWorkflowTask task) {
            int weight = 0;
            Account excutionPerson = null;
            if (task.isSystemTask()) {
                weight = 22;
            }
            // The weight == 0 guards make the first matching case win, so a system task with no
            // responsibles stays at 22 instead of 24.
            if (weight == 0 && CollectionUtils.isEmpty(task.getResponsibleList())) {
                weight = 24;
            }
            if (weight == 0) {
                if (task.getTaskExecutor() != null) {
                    if (task.getResponsibleList().contains(task.getTaskExecutor())) {
                        excutionPerson = task.getTaskExecutor();
                    } else {
                        weight = 23;
                    }
                } else if (task.getResponsibleList().size() > 1) {
                    weight = 21;
                } else {
                    excutionPerson = task.getResponsibleList().iterator().next();
                }
            }
            return new Pair<>(weight, excutionPerson);
        }

        @Override
        public int compare(IOpenWorkflowTask o1, IOpenWorkflowTask o2) {
            Pair<Integer, Account> weight1 = weight(o1);
            Pair<Integer, Account> weight2 = weight(o2);
            Account person1 = weight1.getSecond();
            Account person2 = weight2.getSecond();
            // When either side has no person, only the weights decide: a person task (weight 0)
            // sorts before a task with two responsibles (21), which sorts before a system task
            // (22).
            if (person1 == null || person2 == null) {
                return weight1.getFirst().compareTo(weight2.getFirst());
            } else {
                final Person p1 = person1.getPerson();
                final Person p2 = person2.getPerson();
                // An account without a linked Person sorts after one that has a Person, before any
                // names are compared.
                if (p1 == null && p2 != null) {
                    return 1;
                } else if (p1 != null && p2 == null) {
                    return -1;
                }
                // Falls back to the login when there is no Person, so two accounts without Persons
                // are ordered by login.
                final String p1FullName = p1 == null ? person1.getLogin() : domainObjectConversionUtil.convertDomainObjectToString(p1);
                final String p2FullName = p2 == null ? person2.getLogin() : domainObjectConversionUtil.convertDomainObjectToString(p2);

                return nullSafeStringComparator.compare(p1FullName, p2FullName);
            }
        }

    }

    public WorkflowCurrentTasksSubTab() {
        super(new TranslatableLabel("wizard.subtab.currentTasks.title"));
    }

    @Override
    public ToolbarButtonSpecificSubTab.SubTabUsage getSubTabUsage() {
        return ToolbarButtonSpecificSubTab.SubTabUsage.NEXT_STEPS;
    }

    @Override
    public void onAfterSave() {
        super.onAfterSave();
        initControlContainer();
    }

    @Override
    public void onBeforeSaveAndFinish() {
        // Override for your needs
    }

    @Override
    public void onSaveAndFinish() {
        // Override for your needs
    }

    @Override
    public void onActivate() {
        super.onActivate();
        initControlContainer();
    }

    @Override
    public void onSelect() {
        super.onSelect();
        if (this.getObject() != null) {
            initControlContainer();
        }
    }

    @Override
    public void onAfterSaveAndFinish() {
        initControlContainer();
    }

    @Override
    public void onSaveAndFinishError(RuntimeException ex) {
        // Override for your needs
    }

    int tasksCount = 0;

    /**
     * Replaces the control container on every call instead of updating it, so repeated lifecycle
     * callbacks never stack duplicate task rows.
     */
    @Override
    public void initControlContainer() {

        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // We use CTransparentLayout because tasks be could different. But we want to display all task in one line.
        // Single column layout still will replace each control in new grid-row so will not get what we want.

        CMAutoControlsContainer<CMControl> wrapTaskContainerContainer = new CTransparentLayoutImpl();
        controlsContainer.addControl(wrapTaskContainerContainer);

        Set<IOpenWorkflowTask> workflowTasks = getTasksForCurrentWorkflowProcessInstance();

        // With no open tasks only the "no tasks" label is shown and the method returns before
        // setting the title detail or building any task layout.
        if (workflowTasks.isEmpty()) {

            // Add label "task not found"
            wrapTaskContainerContainer.addControl(
                new CLabelImpl().setLabelKey("wizard.subtab.currentTasks.label.noTasks"));
            return;
        }

        tasksCount = workflowTasks.size();
        // The holder reads tasksCount each time the label is translated, so the title detail shows
        // the count from the latest rebuild rather than a value captured here.
        this.setTitleDetail(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                return String.valueOf(tasksCount);
            }
        }));
        List<IOpenWorkflowTask> sortedWorkflowTasks = new ArrayList<>(workflowTasks);
        // Sorting copies the set into a list first because the set has no order the comparator can
        // impose.
        Collections.sort(sortedWorkflowTasks, new OpenWorkflowTaskComparatorByResponsible(domainObjectConversionUtil));

        // The builder is created lazily once and then reused by every later rebuild.
        if (responsiblesToShowControlBuilder == null) {
            responsiblesToShowControlBuilder = new ResponsiblesToShowControlBuilder(getAccountPresentationUtil(), new EntitySingleSelectLocatorImpl(), domainObjectConversionUtil);
        }

        for (final IOpenWorkflowTask curWorkflowTask : sortedWorkflowTasks) {

            final CTaskLayoutImpl taskLayout = new CTaskLayoutImpl();

            wrapTaskContainerContainer.addControl(taskLayout);

            final CTextField<String> taskNameField = new CTextFieldImpl();
            taskNameField.setLabelKey("formPanel.subTab.workflowFollowingActionsSubTab.taskName");
            taskNameField.setState(CControl.ControlState.READONLY);
            // The model translates the task label when it is read, not when the field is built.
            taskNameField.setModel(new Model<String>() {
                @Override
                public String getObject() {
                    return WicketUtility.getInstance().getTranslation(curWorkflowTask.getTaskLabel());
                }
            });
            taskLayout.addControl(taskNameField);

            final CStatusFieldImpl<String> taskStatusField = new CStatusFieldImpl<>();

            taskStatusField.setLabelKey("formPanel.subTab.workflowFollowingActionsSubTab.taskStatus");
            taskStatusField.setState(CControl.ControlState.READONLY);
            // The progress information is fetched once per rebuild, and the status model and the
            // progress fill below both read this same object.
            ITaskProgressInformation tpi = ((IWorkflowInformationFormPanel) getFormPanel()).getWorkflowFacadeService().getTaskProgressInformation(curWorkflowTask);
            taskStatusField.setValueRenderer(new ToStringOptionRenderer());
            taskStatusField.setModel(new Model<String>() {
                @Override
                public String getObject() {
                    // Adds " (text)" only when the progress information carries non-blank text;
                    // for a translated state "In progress" and text "3 of 5" the field reads "In
                    // progress (3 of 5)".
                    String addInfo = tpi instanceof TextTaskProgressInformation ? StringUtil.notNullOrBlank(((TextTaskProgressInformation) tpi).getTextInfo()) ?
                         new StringBuilder(" (").append(((TextTaskProgressInformation) tpi).getTextInfo()).append(")").toString() : "" : "";
                    return new StringBuilder(String.valueOf(new TranslatableLabel(EnumTranslationUtil.generateTranslationKey(curWorkflowTask.getTaskState())).getTranslation())).append(addInfo).toString();
                }
            });
            // The green progress fill is drawn only for tasks not in the READY state that report a
            // percentage; READY tasks or a null percentage show no fill.
            if (!(curWorkflowTask.getTaskState() == WorkflowTaskState.READY) && tpi.getExecutionPercentage() != null) {
                taskStatusField.setBackgroundFillingPercent(tpi.getExecutionPercentage());
                taskStatusField.setBackgroundColor(BasicColor.GREEN);
            }
            taskLayout.addControl(taskStatusField);

            final CDateBoxImpl dueDateField = new CDateBoxImpl();
            dueDateField.setLabelKey("formPanel.subTab.workflowFollowingActionsSubTab.dueDate");
            dueDateField.setState(CControl.ControlState.READONLY);
            dueDateField.setModel(new Model<Date>() {
                @Override
                public Date getObject() {
                    return curWorkflowTask.getDeadline();
                }
            });
            taskLayout.addControl(dueDateField);

            // add line separator
            taskLayout.addControl(new CSeparatorImpl());

            // The responsibles control is built from both the task and the edited object, using
            // the shared builder.
            taskLayout.addControl(responsiblesToShowControlBuilder.buildResponsiblesControl(curWorkflowTask, getObject()));

            taskLayout.addButton(getRemindButton(curWorkflowTask));

        }


    }


    /**
     * The event is produced once when the button is built, and the same event is reused both to
     * decide the button state and to send the reminder.
     */
    protected CButtonImpl getRemindButton(final IOpenWorkflowTask workflowTask) {
        final WorkflowEvent event = eventFactory.produceEvent((IWorkflowObject)getObject(), workflowTask);
        CButtonImpl<Button> remindButton = new CButtonImpl<Button>() {
            @Override
            public CControl<Button> setState(ControlState newState) {
                if (event == null) {
                    return super.setState(ControlState.INVISIBLE);
                }
                final Collection<NotificationTemplate> notificationTemplates = notificationEventProcessor.getEventNotificationTemplates(event);
                if (notificationTemplates != null) {
                    for (final NotificationTemplate curEventTemplate : notificationTemplates) {
                        if (curEventTemplate.isManualRemind() && curEventTemplate.isActive()) {
                            return super.setState(ControlState.ACTIVE);
                        }
                    }

                } else {
                    return super.setState(ControlState.INACTIVE);
                }
                return super.setState(ControlState.INACTIVE);
            }
        };
        // The button model's visibility follows the control's visibility, so hiding the control
        // also hides the model.
        remindButton.setObjectToModel(new Button("formPanel.subTab.workflowFollowingActionsSubTab.button.remind", new ICommand() {
            @Override
            public void execute() {
                // Clicking sends the notification for the event that was produced when the button
                // was built.
                notificationEventProcessor.process(event);
            }
        }) {
            @Override
            public boolean isVisible() {
                return remindButton.isVisible();
            }
        });
        return remindButton;
    }

    /**
     * The assert runs only when Java assertions are enabled; without them a non-workflow object
     * fails at the cast below instead.
     */
    protected Set<IOpenWorkflowTask> getTasksForCurrentWorkflowProcessInstance() {
        assert getFormPanel().getObject() instanceof IWorkflowObject;
        IWorkflowObject domainObject = (IWorkflowObject) getFormPanel().getObject();
        // The form panel must implement IWorkflowInformationFormPanel, since both this lookup and
        // the status field depend on its facade service.
        IWorkflowFacadeService workflowFacadeService = ((IWorkflowInformationFormPanel) getFormPanel()).getWorkflowFacadeService();
        return workflowFacadeService.getOpenTasks(domainObject.toIdClassPair());
    }

    /**
     * A null or whitespace-only key falls back to "tableColumn.".
     */
    public String getCaptionKey() {
        if (captionKey == null || captionKey.trim().length() == 0) {
            return "tableColumn.";
        }
        return captionKey;

    }

    public void setCaptionKey(String captionKey) {
        this.captionKey = captionKey;
    }

    /**
     * The given command runs only if the user approves; the decline button gets a title but no
     * command here.
     */
    protected void showApproveAbortTaskDialog(ICommand command) {
        ConfirmationDialog dialog = new ConfirmationDialog("message.task.abort.title", "message.task.abort.approve");

        dialog.getApproveButton().setOnClickCommand(command).setTitle("button.yes");
        dialog.getDeclineButton().setTitle("button.no");

        getSubTabContainer().getFormPanel().getMainFrame().showModalDialog(dialog);
    }

    public ICommand getAbortCommand() {
        return abortCommand;
    }

    @Required
    public void setAccountService(AccountService<Account> accountService) {
        this.accountService = accountService;
    }

    public void setAbortCommand(ICommand abortCommand) {
        this.abortCommand = abortCommand;
    }

    /**
     * @param isInternal
     *            kind of user - internal or external
     * @return single select control
     */
    public CEntitySingleSelect getPersonSingleSelectControl(boolean isInternal) {
        // Returns a fresh control on each call, internal or external depending on the flag.
        return isInternal ? new CInternalUserSingleSelectImpl() : new CExternalUserSingleSelectImpl();
    }

    @Required
    public void setEventFactory(INotificationEventFactory eventFactory) {
        this.eventFactory = eventFactory;
    }

    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }

    /**
     * Injected by name; the remind button both queries its templates and sends events through it.
     */
    @Resource(name = "notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;

    /**
     * Shared by the comparator and the responsibles builder to turn a Person into the name shown
     * and sorted on.
     */
    @Resource(name = "domainObjectConversionUtil")
    protected DomainObjectConversionUtil domainObjectConversionUtil;
    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

    /**
     * Stays null until the first non-empty rebuild creates it.
     */
    private ResponsiblesToShowControlBuilder responsiblesToShowControlBuilder;
}
