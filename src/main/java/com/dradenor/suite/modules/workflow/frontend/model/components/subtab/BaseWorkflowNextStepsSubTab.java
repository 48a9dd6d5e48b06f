/*
 * Builds a wizard subtab for the next workflow steps that shows a bold no-tasks message and,
 * outside restricted applications, a close button that runs the form panel's close processor.
 * Content is built lazily: the subtab starts collapsed with manual-activation initialization, and
 * a one-shot expand command builds it. Each later call to initControlContainer, from activation,
 * after save or after save-and-finish, replaces the whole container with a freshly built one. The
 * before, during and error save-and-finish hooks do nothing.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CBoldTextImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.Collections;
import java.util.List;

/**
 * This is a superclass for all subtabs that display the next workflow steps.
 * 
 * @param <T>
 *            Type of the workflow object
 * 
 */
public class BaseWorkflowNextStepsSubTab<T extends IWorkflowObject> extends AbstractWizardSubTab<T> implements SaveAndFinishHandler {

	/**
	 * Default constructor
	 * 
	 */
	public BaseWorkflowNextStepsSubTab() {
		// The title and the two key strings go to the wizard subtab superclass; no controls are
		// built in the constructor.
		super(new TranslatableLabel("wizard.subtab.nextSteps.title"), "formPanel.wizard.followingActionsSubTab.followingActionsChapter",
				"subtab.worflowFollowingActions.label");
		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		// The expand command runs once: it builds the controls, passes the current box mode back
		// to setBoxMode now that a new container is set, and then clears itself so later
		// expansions keep the existing content.
		setOnExpandCommand(new ICommand() {
			@Override
			public void execute() {
				initControlContainer();
				setBoxMode(getBoxMode());
				setOnExpandCommand(null);
			}
		});
	}

	/**
	 * Returns the specific usage configuration for this subtab instance. This
	 * defines in which workflow tasks of a wizard form panel a subtab will be
	 * shown.
	 * 
	 * @return Subtab usage level
	 */
	@Override
	public ToolbarButtonSpecificSubTab.SubTabUsage getSubTabUsage() {
		return ToolbarButtonSpecificSubTab.SubTabUsage.NEXT_STEPS;
	}

	/**
	 * @see com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab#onAfterSave()
	 */
	@Override
	public void onAfterSave() {
		// The superclass runs its after-save handling first; the container is then rebuilt from
		// scratch.
		super.onAfterSave();
		initControlContainer();
	}

	/**
	 * @see com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishHandler#onBeforeSaveAndFinish()
	 */
	@Override
	public void onBeforeSaveAndFinish() {
	}

	/**
	 * @see com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishHandler#onSaveAndFinish()
	 */
	@Override
	public void onSaveAndFinish() {
	}

	/**
	 * @see com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab#onActivate()
	 */
	@Override
	public void onActivate() {
		// Activation rebuilds the controls even if the expand command has already built them.
		initControlContainer();
	}

	/**
	 * @see com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishHandler#onAfterSaveAndFinish()
	 */
	@Override
	public void onAfterSaveAndFinish() {
		initControlContainer();
	}

	/**
	 * @see com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishHandler#onSaveAndFinishError(java.lang.RuntimeException)
	 */
	@Override
	public void onSaveAndFinishError(RuntimeException ex) {
	}

	/**
	 * @see com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab#createBoxButtons()
	 */
	@Override
	protected List<IButton> createBoxButtons() {
		// There are no box buttons; the only button lives in the chapter inside the control
		// container.
		return Collections.emptyList();
	}

	/**
	 * @see com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab#initControlContainer()
	 */
	@Override
	public void initControlContainer() {
		// Each call creates a new transparent layout and installs it before filling it, so earlier
		// controls are discarded rather than appended to.
		CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
		setControlContainer(controlsContainer);

		CMExtensibleControlsChapter<CMControl> buttonsChapter = new CExtensibleControlsChapterImpl();

		// The no-tasks text is added on every build, because this subtab lists no tasks.
		CText noTasksText = new CBoldTextImpl();
		noTasksText.setObjectToModel(new TranslatableLabel("formPanel.subTab.workflowFollowingActionsSubTab.emptyWorkflowTasks"));
		controlsContainer.addControl(noTasksText);

		// In restricted applications the close button and its two spacer labels are left out, and
		// the buttons chapter is still added, empty.
		if (!ApplicationUtil.isRestricted()) {
			controlsContainer.addControl(new CLabelImpl());

			// The close button goes into the chapter in inverted view mode; its command comes from
			// getCancelButtonCommand, so subclasses can change what closing does.
			CTaskButtonImpl cancelButtonControl = new CTaskButtonImpl();
			cancelButtonControl.setObjectToModel(new SimpleTaskButton("button.close", getCancelButtonCommand(), false, getFormPanel()).setIcon(TaskIcon.ABORT));
			buttonsChapter.addControl(cancelButtonControl, CMChapter.ControlViewMode.INVERTED);

			controlsContainer.addControl(new CLabelImpl());
		}
		// The chapter is added last, below the message and spacers.
		controlsContainer.addControl(buttonsChapter);
	}

	/**
	 * @return ICommand
	 */
	protected ICommand getCancelButtonCommand() {
		// The form panel is looked up when the command runs, not when it is built, and is handed
		// to a new close processor as both arguments with the flag false.
		return new ICommand() {
			@Override
			public void execute() {
				IDomainObjectFormPanel formPanel = getFormPanel();
				formPanel.getProcessorFactory().createCloseProcessor().process(formPanel, formPanel, false);
			}
		};
	}
}
