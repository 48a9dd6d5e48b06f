/*
 * Shows the closing "next steps" panel of the bulk-delete wizard: a bold message and a close
 * button that runs the form panel's close processor. The sub tab starts collapsed, and its content
 * is built only on manual activation. A one-shot expand command builds the content the first time
 * the tab is expanded and then removes itself. initControlContainer replaces the whole container
 * on each call, so it runs again on activation, after a save and after save-and-finish, and each
 * time it rebuilds fresh controls. The save-and-finish hooks otherwise do nothing, and the box has
 * no buttons.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveAndFinishHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.modules.hardfact.domain.bulk.HftBulkDeleteActionDTO;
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
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.util.Collections;
import java.util.List;

/**
 * Class implements the nextSteps sub tab of the wizard of deleting hardfacts.
 */
public class HftBulkActionDeleteHardfactsNextStepsSubTab
	extends AbstractWizardSubTab<HftBulkDeleteActionDTO>
	implements SaveAndFinishHandler {

	/**
	 * Constructor.
	 */
	public HftBulkActionDeleteHardfactsNextStepsSubTab() {
		super(new TranslatableLabel("subtab.hft.bulkaction.delete.nextSteps.subtab.title"));

		// Collapsed at first, so nothing is built until the user opens the tab.
		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		
		// Building the content waits for the first expansion instead of happening in the
		// constructor.
		setOnExpandCommand(new ICommand() {
			@Override
			public void execute() {
				initControlContainer();

				// set correct boxMode
				setBoxMode(getBoxMode());

				// Clearing the command after the first run keeps later expansions from rebuilding
				// the content; later rebuilds come only from onActivate and the save callbacks.
				setOnExpandCommand(null);
			}
		});
	}

	/** {@inheritDoc} */
	public ToolbarButtonSpecificSubTab.SubTabUsage getSubTabUsage() {
		// Marks this sub tab as the NEXT_STEPS kind for toolbar-button handling.
		return ToolbarButtonSpecificSubTab.SubTabUsage.NEXT_STEPS;
	}

	/** {@inheritDoc} */
	@Override
	public void onBeforeSaveAndFinish() {
	}

	/** {@inheritDoc} */
	@Override
	public void onSaveAndFinish() {
	}

	/** {@inheritDoc} */
	@Override
	public void onActivate() {
		// Each activation discards the old controls and builds a new set.
		initControlContainer();
	}

	/** {@inheritDoc} */
	@Override
	public void onSaveAndFinishError(RuntimeException ex) {
	}

	/** {@inheritDoc} */
	@Override
	public void onAfterSaveAndFinish() {
		initControlContainer();
	}

	/** {@inheritDoc} */
	@Override
	public void onAfterSave() {
		// Lets the superclass handle the save first; the content is rebuilt only afterwards.
		super.onAfterSave();
		initControlContainer();
	}

	/** {@inheritDoc} */
	@Override
	protected List<IButton> createBoxButtons() {
		// The box has no buttons; the only action is the close button inside the content.
		return Collections.emptyList();
	}

	/**
	 * Initializes control container.
	 */
	public void initControlContainer() {
		// The new container is installed before controls are added, so any previous container and
		// its controls are dropped.
		CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
		setControlContainer((IMControlContainer) controlsContainer);

		CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();

		CText noTasksText = new CBoldTextImpl();
		// The message uses the key for an empty list of workflow tasks.
		noTasksText.setObjectToModel(new TranslatableLabel("formPanel.subTab.workflowFollowingActionsSubTab.emptyWorkflowTasks"));
		controlsContainer.addControl((CMControl) noTasksText);

		// An empty label sits between the message and the button chapter.
		controlsContainer.addControl((CMControl) new CLabelImpl());

		// The form panel is looked up at click time, and that same panel is passed as both the
		// first and second argument to the close processor.
		SimpleTaskButton closeButton = new SimpleTaskButton("button.close", new ICommand() {

			@Override
			public void execute() {
				IDomainObjectFormPanel formPanel = getFormPanel();
				formPanel.getProcessorFactory().createCloseProcessor().process(
					formPanel,
					formPanel,
					false);
			}
		}, false, getFormPanel());
		closeButton.setIcon(TaskIcon.ABORT);

		CTaskButtonImpl closeButtonControl = new CTaskButtonImpl();
		closeButtonControl.setObjectToModel(closeButton);
		chapter.addControl((CMControl) closeButtonControl, CMChapter.ControlViewMode.INVERTED);

		// The chapter is added last, so the close button comes after the message and the empty
		// label.
		controlsContainer.addControl((CMControl) chapter);
	}
}
