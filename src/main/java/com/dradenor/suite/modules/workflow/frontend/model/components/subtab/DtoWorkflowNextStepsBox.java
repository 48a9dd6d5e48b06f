/*
 * Next-steps box that lists the current user's follow-up workflow tasks for the form panel's
 * object as start buttons, plus a close button. initControlContainer calls createActionButtons,
 * stores the result in actionButtons and lays out a headline with the buttons or a no-tasks
 * message; isContainData later reads that stored list. Each start button closes the current panel
 * and opens the task's form panel bean through an open processor, and is inactive when the user
 * lacks task participation permission. The box is hidden in restricted applications.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIOpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.TaskOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.DtoAbstractWizardBox;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.INextStepsWizardBox;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.task.IFollowUpWorkflowTask;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.InternalAccountService;
import com.dradenor.suite.modules.persons.domain.Person;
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
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Simple workflow next steps subtab.
 * 
 * @param <R>
 *            Objects reference
 */
public class DtoWorkflowNextStepsBox<R extends IReference> extends DtoAbstractWizardBox<R> implements INextStepsWizardBox, ApplicationContextAware {

	/**
	 * User account service
	 */
	@Autowired
	InternalAccountService accountService;

	/**
	 * Application context
	 */
	private ApplicationContext applicationContext;

	/**
	 * List of buttons
	 */
	private List<CButton> actionButtons;

	/**
	 * Workflow facade service
	 */
	@Autowired
	@Qualifier("xweWorkflowFacadeService")
	private IWorkflowFacadeService workflowFacadeService;

	/**
	 * IWorkflowUtil
	 */
	@Autowired
	private IWorkflowUtil workflowUtil;

	/**
	 * Default constructor
	 */
	public DtoWorkflowNextStepsBox() {
		// Starts collapsed; controls are built only when initControlContainer is called.
		super(new TranslatableLabel("wizard.subtab.nextSteps.title"), "formPanel.wizard.followingActionsSubTab.followingActionsChapter",
				"subtab.worflowFollowingActions.label");
		setExpanded(false);
	}

	/**
	 * @return Workflow facade service
	 */
	protected IWorkflowFacadeService getWorkflowFacadeService() {
		return workflowFacadeService;
	}

	/**
	 * Create buttons for the interface
	 * 
	 * @return A list of interface buttons
	 */
	@Override
	protected List<IButton> createBoxButtons() {
		// Box-level buttons are empty; all buttons live in the chapter built by
		// initControlContainer.
		return Collections.emptyList();
	}

	/**
	 * Create buttons for task processors
	 * 
	 * @return A list of task buttons
	 */
	protected List<CButton> createActionButtons() {
		List<CButton> buttons = new ArrayList<CButton>();
		// Tasks come from getNextTasks, which subclasses may override; the result is iterated
		// directly, so it must not be null.
		Collection<IFollowUpWorkflowTask> workflowTasks = getNextTasks();
		for (final IFollowUpWorkflowTask curWorkflowTask : workflowTasks) {

			// A task gets a button only if it has no executor or its executor equals the current
			// user; a task assigned to someone else is skipped.
			if (curWorkflowTask.getTaskExecutor() == null || CurrentUser.get().equals(curWorkflowTask.getTaskExecutor())) {
				// The button starts with an empty caption and gets its real title from the task
				// label below.
				SimpleTaskButton startActionButton = new SimpleTaskButton("", new ICommand() {
					@Override
					public void execute() {
						// On click the current panel is closed first, then the task's form panel
						// bean name is checked against the application context; the asserts run
						// only with assertions enabled.
						assert getFormPanel().getMainFrame().getTabContainer() != null;
						getFormPanel().getProcessorFactory().createDtoCloseProcessor().process(getFormPanel(), false);
						String formPanelName = curWorkflowTask.getFormPanelBeanName();
						assert (formPanelName != null && formPanelName.trim().length() > 0);
						if (applicationContext.containsBean(formPanelName)) {
							DtoIOpenProcessor openProcessor = getFormPanel().getProcessorFactory().createDtoOpenProcessor(getFormPanel().getMainFrame());
							openProcessor.process(new TaskOpenObjectIdentity(curWorkflowTask), formPanelName);
						} else {
							// An unknown bean name throws after the current panel has already been
							// closed.
							throw new WorkflowException(new TranslatableLabel("workflowException.panelNotFound"));
						}
					}
				}, getFormPanel());
				startActionButton.setTitle(new TranslatableLabel(curWorkflowTask.getTaskLabel(), true));
				startActionButton.setIcon(TaskIcon.START_RESUME);
				CTaskButtonImpl startActionButtonControl = new CTaskButtonImpl();
				startActionButtonControl.setObjectToModel(startActionButton);
				((List) buttons).add(startActionButtonControl);

				// The task definition is found by the process instance's workflow id-class pair
				// and the task name, then used for the participate-task permission check.
				IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(workflowFacadeService, curWorkflowTask.getBusinessProcessInstance()
						.getWorkflowIdClassPair(), curWorkflowTask.getTaskName());
				// Unauthorized tasks keep their button, only inactive, so they still count for
				// isContainData.
				if (!getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK,
						curWorkflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(), wtd)) {
					startActionButtonControl.setState(CControl.ControlState.INACTIVE);
				}
			}
		}
		return buttons;
	}

	/**
	 * Initialize the control container
	 */
	@Override
	public void initControlContainer() {
		// Buttons are rebuilt and stored on every call and the previous container is replaced, so
		// isContainData reflects the last build.
		actionButtons = createActionButtons();
		CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
		setControlContainer(controlsContainer);
		CMExtensibleControlsChapter<CMControl> buttonsChapter = new CExtensibleControlsChapterImpl();
		// Example: two eligible tasks give headline, spacer, explanation text, spacer and two
		// inverted buttons; zero tasks give the bold no-tasks text and one spacer.
		if (!actionButtons.isEmpty()) {
			CText headlineText = new CBoldTextImpl();
			headlineText.setObjectToModel(new TranslatableLabel("subtab.followup.headline.text"));
			controlsContainer.addControl(headlineText);
			controlsContainer.addControl(new CLabelImpl());
			CText tasksExistText = new CTextImpl();
			tasksExistText.setObjectToModel(new TranslatableLabel("formPanel.subTab.workflowFollowingActionsSubTab.tasksCapterLabel"));
			controlsContainer.addControl(tasksExistText);
			controlsContainer.addControl(new CLabelImpl());
			for (CButton actionButton : actionButtons) {
				buttonsChapter.addControl(actionButton, CMChapter.ControlViewMode.INVERTED);
			}
		} else {
			CText noTasksText = new CBoldTextImpl();
			noTasksText.setObjectToModel(new TranslatableLabel("formPanel.subTab.workflowFollowingActionsSubTab.emptyWorkflowTasks"));
			controlsContainer.addControl(noTasksText);
			controlsContainer.addControl(new CLabelImpl());
		}
		// The chapter is added before the close button is put into it; the close button ends up
		// after any task buttons in both branches.
		controlsContainer.addControl(buttonsChapter);
		// Unlike the base subtab, the close button is added even in restricted applications, where
		// isVisible returns false for the whole box.
		SimpleTaskButton cancelButton = new SimpleTaskButton("button.close", getCancelButtonCommand(), false, getFormPanel());
		cancelButton.setIcon(TaskIcon.ABORT);
		CTaskButtonImpl cancelButtonControl = new CTaskButtonImpl();
		cancelButtonControl.setObjectToModel(cancelButton);
		buttonsChapter.addControl(cancelButtonControl, CMChapter.ControlViewMode.INVERTED);
	}

	/**
	 * @return ICommand
	 */
	protected ICommand getCancelButtonCommand() {
		// The form panel is looked up when the command runs, and the DTO close processor is called
		// with the flag false.
		return new ICommand() {
			@Override
			public void execute() {
				getFormPanel().getProcessorFactory().createDtoCloseProcessor().process(getFormPanel(), false);
			}
		};
	}

	/**
	 * Returns the next tasks
	 * 
	 * @return A list of folllowup workflow tasks
	 */
	protected Collection<IFollowUpWorkflowTask> getNextTasks() {
		// Follow-up tasks are fetched on each call for the current user and the id-class pair of
		// the form panel's object.
		return workflowFacadeService.getFollowUpTasks(CurrentUser.get(), getFormPanel().getObject().toIdClassPair());
	}

	/**
	 * Receives the context used to check that a task's form panel bean exists.
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	protected String getPhone(Person person) {
		return person != null ? "" : null;
	}

	protected String getEmail(Person person) {
		return person != null ? person.getEmail() : null;
	}

	/**
	 * Checks if there are tasks
	 * 
	 * @return <code>true</code> if there are tasks
	 */
	@Override
	public boolean isContainData() {
		// Returns false before initControlContainer has run, because actionButtons is still null
		// then.
		if (actionButtons != null && !actionButtons.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Subtab is hidden in restricted applications
	 * 
	 * @return <code>false</code> if the application is restricted, otherwise
	 *         the inherited visibility
	 */
	@Override
	public boolean isVisible() {
		// Restriction is checked on every call, before the inherited visibility.
		if (ApplicationUtil.isRestricted()) {
			return false;
		}
		return super.isVisible();
	}
}
