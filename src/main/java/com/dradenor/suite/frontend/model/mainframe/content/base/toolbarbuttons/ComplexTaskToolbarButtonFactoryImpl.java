/*
 * Builds the toolbar for a multi-step form panel from the usage of its active subtab. A next-steps
 * subtab gets only a close button. A step subtab gets previous and next navigation, draft save, an
 * optional suspend-and-close, and a close that saves changes. Any other usage gets no buttons. The
 * navigation and save commands are TransactionalAwareCommand subclasses that wrap their work in
 * the handler's before and after callbacks. Previous and next walk the container's full subtab
 * list from the position given by getCurrentSubTabIndex and switch, through
 * ToolbarButtonUtil.switchSubTab, to the nearest visible subtab that is unlocked or unlockable.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.ToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.TransactionalAwareCommand;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.controls.base.command.IBoxButtonCommand;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DraftSaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PreviousToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SuspendAndCloseToolbarButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class ComplexTaskToolbarButtonFactoryImpl extends
		AbstractToolbarButtonFactoryImpl {

	/**
	 * The active subtab must be a ToolbarButtonSpecificSubTab, because its usage is read through a
	 * cast. The form panel is passed on as the handler only when it implements
	 * ToolbarButtonHandler; otherwise the handler is null.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends IDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButton(
			final T formPanel, final boolean transactional) {
		assert formPanel != null;
		IMSubTab activeSubTab = getActiveSubTab(formPanel);
		
		if (((ToolbarButtonSpecificSubTab) activeSubTab)
				.getSubTabUsage().equals(
						ToolbarButtonSpecificSubTab.SubTabUsage.NEXT_STEPS)) {
			// In the next-steps view the toolbar is a single close button that does not save
			// changes.
			return Arrays
					.asList(createCloseToolbarButton(
							(formPanel instanceof ToolbarButtonHandler) ? (ToolbarButtonHandler) formPanel
									: null, formPanel, false));
		} else if (((ToolbarButtonSpecificSubTab) activeSubTab)
				.getSubTabUsage().equals(
						ToolbarButtonSpecificSubTab.SubTabUsage.STEP)) {
			// Collects the subtabs whose usage is STEP, then keeps the visible ones in container
			// order. Whether previous and next are offered is judged against this reduced list,
			// but the navigation commands later walk the full container list.
			List stepableSubTabs_ = new ArrayList<IMSubTab>(
					CollectionUtils
							.select(formPanel.getSubTabContainer()
									.getSubTabs(), new Predicate() {
								@Override
								public boolean evaluate(final Object object) {
									return ((ToolbarButtonSpecificSubTab) object)
											.getSubTabUsage()
											.equals(ToolbarButtonSpecificSubTab.SubTabUsage.STEP);
								}
							}));
			List stepableSubTabs = new ArrayList<IMSubTab>();
			
			for (Object entry : stepableSubTabs_) {
				if (((IMSubTab) entry).isVisible()) {
					stepableSubTabs.add(entry);
				}
			}
			
			// This is the active subtab's position among the visible steps, or -1 if it is not one
			// of them. With three visible steps, index 0 gives next only, index 1 gives previous
			// and next, and index 2 gives previous only. An index of -1 gives next only, as long
			// as the list is non-empty.
			int selectedSubTabIndex = stepableSubTabs.indexOf(activeSubTab);

			Collection<IMToolbarButton> resultToolbarButtons = new ArrayList<IMToolbarButton>();
			if (selectedSubTabIndex > 0) {
				resultToolbarButtons
						.add(createPreviousStepToolbarButton(activeSubTab,
								(formPanel instanceof ToolbarButtonHandler) ? (ToolbarButtonHandler) formPanel
										: null, formPanel, transactional));
			}

			if (selectedSubTabIndex < stepableSubTabs.size() - 1) {
				resultToolbarButtons
						.add(createNextStepToolbarButton(activeSubTab,
								(formPanel instanceof ToolbarButtonHandler) ? (ToolbarButtonHandler) formPanel
										: null, formPanel, transactional));
			}

			// Classic wizard panels get neither draft save nor suspend-and-close. For them, the
			// next button also uses the plain next-step label.
			if (!(formPanel instanceof IClassicWizardNextStepFormPanel)) {
				resultToolbarButtons
						.add(createDraftSaveToolbarButton(
								(formPanel instanceof ToolbarButtonHandler) ? (ToolbarButtonHandler) formPanel
										: null, formPanel, transactional));

				if (formPanel instanceof WorkflowWizardDomainObjectFormPanel) {
					IWorkflowFacadeService workflowFacadeService = ((WorkflowWizardDomainObjectFormPanel) formPanel)
							.getTaskService().getWorkflowFacadeService();
					IWorkflowTask workflowTask = ((WorkflowWizardDomainObjectFormPanel) formPanel)
							.getWorkflowTask();
					// Suspend-and-close is offered only when the panel has a workflow task and the
					// workflow service reports that the task has assignees other than the current
					// user.
					if (workflowTask != null && workflowFacadeService.hasTaskAnotherAssignees(workflowTask.getUid(),
							CurrentUser.get())) {
					resultToolbarButtons
							.add(createSuspendAndCloseToolbarButton(
									(formPanel instanceof ToolbarButtonHandler) ? (ToolbarButtonHandler) formPanel
											: null,
											(WorkflowWizardDomainObjectFormPanel) formPanel,
									transactional));
					}
				}
			}

			// Close always comes last in the list. It is told to save if changed, unlike the
			// next-steps close.
			resultToolbarButtons.add(createCloseToolbarButton(
					(formPanel instanceof ToolbarButtonHandler) ? (ToolbarButtonHandler) formPanel
							: null, formPanel, true));

			return resultToolbarButtons;
		} else {
			// Any other usage yields an empty fixed-size list, so callers cannot add buttons to
			// it.
			return Arrays.asList(new IMToolbarButton[] {});
		}
	}

	/**
	 * The form is not processed on submit for this button. The success and error lists both hold
	 * two references: the subtab the button was built for, and one that resolves to the
	 * container's selected subtab when it is read. After a switch, both the old and the new subtab
	 * are therefore covered.
	 */
	public IMToolbarButton createPreviousStepToolbarButton(
			final IMSubTab subTab, final ToolbarButtonHandler handler,
			final IDomainObjectFormPanel formPanel, final boolean transactional) {

		assert subTab != null;
		assert formPanel != null;

		final IMToolbarButton previousStepToolbarButton = new PreviousToolbarButton(
				"toolbar.button.previousStep", null, true);

		previousStepToolbarButton
				.setOnClickCommand(new PreviousStepButtonCommand(handler,
						previousStepToolbarButton, subTab, formPanel,
						transactional));

		previousStepToolbarButton.setShouldProcessFormOnSubmit(false);

		previousStepToolbarButton
				.setRelatedComponentsOnSuccess(new IViewComponentReference[] {
						new BoxReference(subTab), new BoxReference() {
							@Override
							public IBox getBox() {
								return subTab.getSubTabContainer()
										.getSelectedSubTab();
							}
						} });

		previousStepToolbarButton
				.setRelatedComponentsOnError(new IViewComponentReference[] {
						new BoxReference(subTab), new BoxReference() {
							@Override
							public IBox getBox() {
								return subTab.getSubTabContainer()
										.getSelectedSubTab();
							}
						} });

		return previousStepToolbarButton;
	}

	/**
	 * The label depends on the panel type: classic wizards get the next-step label, others the
	 * save-and-next-step label. Unlike previous, form processing on submit is left unchanged. The
	 * same two success and error references are used.
	 */
	protected IMToolbarButton createNextStepToolbarButton(final IMSubTab subTab,
			final ToolbarButtonHandler handler,
			final IDomainObjectFormPanel formPanel, final boolean transactional) {

		assert subTab != null;
		assert formPanel != null;

		final IMToolbarButton nextStepToolbarButton = new NextToolbarButton(
				(formPanel instanceof IClassicWizardNextStepFormPanel) ? "toolbar.button.nextStep"
						: "toolbar.button.saveAndNextStep", null, true);

		nextStepToolbarButton.setOnClickCommand(new NextStepButtonCommand(
				handler, nextStepToolbarButton, subTab, formPanel, transactional));

		nextStepToolbarButton
				.setRelatedComponentsOnSuccess(new IViewComponentReference[] {
						new BoxReference(subTab), new BoxReference() {
							@Override
							public IBox getBox() {
								return subTab.getSubTabContainer()
										.getSelectedSubTab();
							}
						} });

		nextStepToolbarButton
				.setRelatedComponentsOnError(new IViewComponentReference[] {
						new BoxReference(subTab), new BoxReference() {
							@Override
							public IBox getBox() {
								return subTab.getSubTabContainer()
										.getSelectedSubTab();
							}
						} });

		return nextStepToolbarButton;
	}

	/**
	 * This is built only for workflow wizard panels, because its command uses the panel's
	 * lock-status suspend hook, main frame and entity.
	 */
	public IMToolbarButton createSuspendAndCloseToolbarButton(
			final ToolbarButtonHandler handler,
			final WorkflowWizardDomainObjectFormPanel formPanel,
			final boolean transactional) {
		assert formPanel != null;

		final IMToolbarButton suspendAndCloseToolbarButton = new SuspendAndCloseToolbarButton(
				"toolbar.button.suspendClose", null, true);

		suspendAndCloseToolbarButton
				.setOnClickCommand(new SuspendAndCloseButtonCommand(handler,
						suspendAndCloseToolbarButton, formPanel, transactional));

		return suspendAndCloseToolbarButton;
	}

	/**
	 * Builds a DraftSaveToolbarButton whose command switches to the panel's editing box and then
	 * posts a success message.
	 */
	public IMToolbarButton createDraftSaveToolbarButton(
			final ToolbarButtonHandler handler,
			final IDomainObjectFormPanel formPanel, final boolean transactional) {
		assert formPanel != null;

		final IMToolbarButton draftSaveToolbarButton = new DraftSaveToolbarButton(
				null);

		draftSaveToolbarButton.setOnClickCommand(new DraftSaveButtonCommand(
				handler, draftSaveToolbarButton, formPanel, transactional));

		return draftSaveToolbarButton;
	}

	/**
	 * A static nested command: it needs no factory state, only the handler, button and panel it is
	 * built with. It reports no box-mode switch on click.
	 */
	private static class SuspendAndCloseButtonCommand extends
			TransactionalAwareCommand implements IBoxButtonCommand {
		
		private final ToolbarButtonHandler handler;
		private final IMToolbarButton suspendAndCloseToolbarButton;
		private final WorkflowWizardDomainObjectFormPanel formPanel;

		public SuspendAndCloseButtonCommand(
				final ToolbarButtonHandler handler,
				final IMToolbarButton suspendAndCloseToolbarButton,
				final WorkflowWizardDomainObjectFormPanel formPanel,
				final boolean transactional) {
			super(transactional);
			this.handler = handler;
			this.suspendAndCloseToolbarButton = suspendAndCloseToolbarButton;
			this.formPanel = formPanel;
		}

		@Override
		public boolean isSwitchBoxModeOnClick() {
			return false;
		}

		@Override
		public void executeInternal() {
			if (handler != null) {
				handler.onBeforeToolbarButtonClick(suspendAndCloseToolbarButton);
			}

			// Steps run in this order: the lock-status suspend hook, then marking the grid for the
			// panel's entity as out of date, then closing the panel with save-if-changed set to
			// true.
			formPanel.onLockStatusSuspendToolbarButtonClick();

			formPanel
					.getMainFrame()
					.getTabContainer()
					.markGridPanelOutOfDate(
							formPanel.getEntity());


			formPanel.getProcessorFactory().createCloseProcessor()
					.process(formPanel, formPanel, true);

			if (handler != null) {
				handler.onAfterToolbarButtonClick(suspendAndCloseToolbarButton);
			}
		}
		
	}

	/**
	 * A static nested command that reports no box-mode switch on click.
	 */
	private static class DraftSaveButtonCommand extends
			TransactionalAwareCommand implements IBoxButtonCommand {
		
		private final ToolbarButtonHandler handler;
		private final IMToolbarButton draftSaveToolbarButton;
		private final IDomainObjectFormPanel formPanel;

		public DraftSaveButtonCommand(final ToolbarButtonHandler handler,
				final IMToolbarButton draftSaveToolbarButton,
				final IDomainObjectFormPanel formPanel,
				final boolean transactional) {
			super(transactional);
			this.handler = handler;
			this.draftSaveToolbarButton = draftSaveToolbarButton;
			this.formPanel = formPanel;
		}

		@Override
		public void executeInternal() {
			if (handler != null) {
				handler.onBeforeToolbarButtonClick(draftSaveToolbarButton);
			}

			// Switches to the panel's own editing box through ToolbarButtonUtil. The success
			// message is posted after the handler's after-callback, so it is only reached if
			// nothing before it threw.
			ToolbarButtonUtil
					.switchSubTab(formPanel.getEditingBox(), formPanel);
			if (handler != null) {
				handler.onAfterToolbarButtonClick(draftSaveToolbarButton);
			}

			FeedbackReporter.INSTANCE.info(new TranslatableLabel(
					"wizard.button.draftSave.message.successful"));
		}

		@Override
		public boolean isSwitchBoxModeOnClick() {
			return false;
		}
		
	}

	/**
	 * An inner, non-static class, because it calls the factory's getCurrentSubTabIndex.
	 */
	private class PreviousStepButtonCommand extends TransactionalAwareCommand {
		
		private final ToolbarButtonHandler handler;
		private final IMToolbarButton previousStepToolbarButton;
		private final IMSubTab subTab;
		private final IDomainObjectFormPanel formPanel;

		public PreviousStepButtonCommand(final ToolbarButtonHandler handler,
				final IMToolbarButton previousStepToolbarButton,
				final IMSubTab subTab, final IDomainObjectFormPanel formPanel,
				final boolean transactional) {
			super(transactional);
			this.handler = handler;
			this.previousStepToolbarButton = previousStepToolbarButton;
			this.subTab = subTab;
			this.formPanel = formPanel;
		}

		@Override
		public void executeInternal() {
			if (handler != null) {
				handler.onBeforeToolbarButtonClick(previousStepToolbarButton);
			}

			// Walks backwards from just before the current index through the whole container. Only
			// AbstractDomainObjectSubTab entries count, and it switches to the first visible one
			// that is unlocked or unlockable. For example, with [A, B hidden, C current] it lands
			// on A. If nothing qualifies, no switch happens but the after-callback still runs. A
			// current index of -1 starts the loop at -2, so the loop does not run.
			int currentSubTabIndex = getCurrentSubTabIndex(subTab);

			for (int i = (currentSubTabIndex - 1); i >= 0; i--) {
				final IMSubTab box = subTab.getSubTabContainer()
						.getSubTabs().get(i);

				if (box instanceof AbstractDomainObjectSubTab) {
					if (box.isVisible() && (!box.isLocked() || box.isUnlockable())) {
						ToolbarButtonUtil.switchSubTab(box, formPanel);
						break;
					}
				}
			}

			if (handler != null) {
				handler.onAfterToolbarButtonClick(previousStepToolbarButton);
			}
		}
		
	}

	/**
	 * Same shape as the previous-step command, but walks forward through the container.
	 */
	private class NextStepButtonCommand extends TransactionalAwareCommand {
		
		private final ToolbarButtonHandler handler;
		private final IMToolbarButton nextStepToolbarButton;
		private final IMSubTab subTab;
		private final IDomainObjectFormPanel formPanel;

		public NextStepButtonCommand(final ToolbarButtonHandler handler,
				final IMToolbarButton nextStepToolbarButton,
				final IMSubTab subTab, final IDomainObjectFormPanel formPanel,
				final boolean transactional) {
			super(transactional);
			this.handler = handler;
			this.nextStepToolbarButton = nextStepToolbarButton;
			this.subTab = subTab;
			this.formPanel = formPanel;
		}

		@Override
		public void executeInternal() {
			if (handler != null) {
				handler.onBeforeToolbarButtonClick(nextStepToolbarButton);
			}

			// Walks forward from just after the current index and, unlike previous, also accepts
			// DtoAbstractDomainObjectBox entries. For example, with [A VIEW, B EDIT, C EDIT] and
			// subTab A, the index becomes 1, so the search starts at C and skips B.
			int currentSubTabIndex = getCurrentSubTabIndex(subTab);

			for (int i = currentSubTabIndex + 1; i < (subTab.getSubTabContainer()
					.getSubTabs().size()); i++) {
				final IMSubTab box = subTab.getSubTabContainer()
						.getSubTabs().get(i);

				if (box instanceof DtoAbstractDomainObjectBox
						|| box instanceof AbstractDomainObjectSubTab) {
					if (box.isVisible()
							&& (!box.isLocked() || box.isUnlockable())) {
						ToolbarButtonUtil.switchSubTab(box, formPanel);
						break;
					}
				}
			}

			if (handler != null) {
				handler.onAfterToolbarButtonClick(nextStepToolbarButton);
			}
		}
		
	}

	/**
	 * Gets the index of the subTab within its container. If the subTab is in
	 * {@link BoxMode#VIEW} mode, the index of the first subTab not in VIEW
	 * mode is used instead.
	 */
	private int getCurrentSubTabIndex(final IMSubTab subTab) {
		// This is the position in the full container list, or -1 if the subtab is not in it.
		IMSubTabContainer subTabContainer = subTab.getSubTabContainer();
		int currentIndex = subTabContainer.getSubTabs().indexOf(subTab);

		// in readonly mode start from the first subTab that is not readonly
		if (BoxMode.VIEW.equals(subTab.getBoxMode())) {

			// For a VIEW subtab, the index moves to the first non-VIEW subtab. If every subtab is
			// in VIEW mode, the subtab's own index is kept.
			IMSubTab firstNonReadOnlySubtab = this
					.getFirstNotReadonlySubTab(subTabContainer);
			if (firstNonReadOnlySubtab != null) {
				currentIndex = subTabContainer.getSubTabs().indexOf(
						firstNonReadOnlySubtab);
			}
		}

		return currentIndex;
	}

	/**
	 * Gets the first subTab that is not in {@link BoxMode#VIEW} mode, or null
	 * if there is none.
	 */
	@SuppressWarnings("unchecked")
	private IMSubTab getFirstNotReadonlySubTab(
			final IMSubTabContainer subTabContainer) {
		// Checks subtabs in container order. A null box mode counts as not VIEW, because equals is
		// called on BoxMode.VIEW.
		for (IMSubTab subtab : subTabContainer.getSubTabs()) {
			if (!BoxMode.VIEW.equals(subtab.getBoxMode())) {
				return subtab;
			}
		}

		return null;
	}
}
