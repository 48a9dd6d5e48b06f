/*
 * Base for toolbar button factories. It builds cancel and close buttons whose click commands run
 * the form panel's close processor between optional before and after handler callbacks. It also
 * finds the subtab that a button layout is built around. Subclasses decide which buttons a form
 * gets and reuse these builders and getActiveSubTab.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.ToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.view.controls.base.command.IBoxButtonCommand;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public abstract class AbstractToolbarButtonFactoryImpl implements ToolbarButtonFactory {

	/**
	 * Cancel asks the close processor to close without saving, passing false as its third
	 * argument. When the handler is non-null, it is told before and after the close, and each call
	 * receives this specific button instance.
	 */
	public IMToolbarButton createCancelToolbarButton(
			final ToolbarButtonHandler handler,
			final IDomainObjectFormPanel formPanel) {

		assert formPanel != null;

		final IMToolbarButton cancelToolbarButton = new CancelToolbarButton(
				"toolbar.button.cancel", null, true);

		// Form processing on submit is turned off, so a cancel click does not process the form's
		// fields before closing.
		cancelToolbarButton.setShouldProcessFormOnSubmit(false);
		cancelToolbarButton.setOnClickCommand(new ICommand() {
			@Override
			public void execute() {
				if (handler != null) {
					handler.onBeforeToolbarButtonClick(cancelToolbarButton);
				}

				formPanel.getProcessorFactory().createCloseProcessor()
						.process(formPanel, formPanel, false);

				if (handler != null) {
					handler.onAfterToolbarButtonClick(cancelToolbarButton);
				}
			}
		});

		return cancelToolbarButton;
		
	}

	/**
	 * Works like cancel, but saveIfChanged tells the close processor whether to save. The command
	 * is an IBoxButtonCommand that reports no box-mode switch on click. This builder does not turn
	 * off form processing on submit.
	 */
	protected IMToolbarButton createCloseToolbarButton(
			final ToolbarButtonHandler handler,
			final IDomainObjectFormPanel formPanel,
			final boolean saveIfChanged) {
		assert formPanel != null;

		final IMToolbarButton closeToolbarButton = new CancelToolbarButton(
				"toolbar.button.close", null, true);

		closeToolbarButton.setOnClickCommand(new IBoxButtonCommand() {
			@Override
			public void execute() {
				if (handler != null) {
					handler.onBeforeToolbarButtonClick(closeToolbarButton);
				}

				formPanel.getProcessorFactory().createCloseProcessor()
						.process(formPanel, formPanel, saveIfChanged);

				if (handler != null) {
					handler.onAfterToolbarButtonClick(closeToolbarButton);
				}
			}

			@Override
			public boolean isSwitchBoxModeOnClick() {
				return false;
			}
		});

		return closeToolbarButton;
	}

	/**
	 * Gets boxmode EDIT and expanded subTab.
	 * 
	 * <p>
	 * The source of possible subTabs is the subTab container of the
	 * formPanel.
	 * 
	 * <p>
	 * If no such Box found - then it returns editingBox of the formPanel.
	 * 
	 * @param formPanel
	 *            incoming formPanel
	 * @return the active subTab
	 */
	@SuppressWarnings("unchecked")
	protected <T extends IDomainObjectFormPanel> IMSubTab getActiveSubTab(final T formPanel) {
		// Scans the container's subtabs in order and takes the first one that is both in EDIT mode
		// and expanded. For example, with [A VIEW expanded, B EDIT collapsed, C EDIT expanded] the
		// result is C.
		final IMSubTab activeSubTab = (IMSubTab) CollectionUtils.find(
				formPanel.getSubTabContainer().getSubTabs(), new Predicate() {
					@Override
					public boolean evaluate(final Object object) {
						if (((IMSubTab) object).getBoxMode() == BoxMode.EDIT
								&& ((IMSubTab) object).isExpanded()) {
							return true;
						}

						return false;
					}
				});

		if (activeSubTab != null) {
			return activeSubTab;
		}
		
		// This is the fallback when no subtab matches. The editing box is cast to
		// AbstractDomainObjectSubTab, so it has to be one.
		return (AbstractDomainObjectSubTab) formPanel.getEditingBox();
	}
	
}
