/*
 * Base for DTO wizard toolbar factories. It provides cancel and close buttons that mark the grid
 * panel for the form's domain-object entity as out of date and then close the panel through the
 * DTO close processor. It also provides a lookup of the active subtab. Unlike the non-DTO factory,
 * the handler gets a single cancel callback instead of before and after callbacks.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.IDtoWizardToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWizardDomainObjectFormPanel;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public abstract class DtoAbstractToolbarButtonFactoryImpl implements
		DtoToolbarButtonFactory {

	/**
	 * When the handler is non-null, it is notified before the grid is marked and the panel is
	 * closed. Form processing on submit is turned off for this button.
	 */
	public IMToolbarButton createCancelToolbarButton(
			final IDtoWizardToolbarButtonHandler handler,
			final DtoBaseWizardDomainObjectFormPanel formPanel) {

		assert formPanel != null;

		final IMToolbarButton cancelToolbarButton = new CancelToolbarButton(
				"toolbar.button.cancel", null, true);

		cancelToolbarButton.setShouldProcessFormOnSubmit(false);
		cancelToolbarButton.setOnClickCommand(new ICommand() {
			@Override
			public void execute() {
				if (handler != null) {
					handler.onCancelToolbarButtonClick();
				}
				
				// The entity is resolved from the panel's domain object class through
				// MetadataUtil, and its grid is marked out of date before the panel closes. The
				// DTO close processor then receives false as its second argument.
				formPanel
				.getMainFrame()
				.getTabContainer()
				.markGridPanelOutOfDate(
						MetadataUtil.getStaticEntityByClass(formPanel.getDomainObjectClass()));				

				formPanel.getProcessorFactory().createDtoCloseProcessor()
						.process(formPanel, false);
			}
		});

		return cancelToolbarButton;
	}

	/**
	 * Creates a close button that marks the grid panel of the form panel's
	 * entity as out of date and closes the form panel.
	 */
	protected final IMToolbarButton createCloseToolbarButton(
			final DtoBaseWizardDomainObjectFormPanel formPanel) {

		assert formPanel != null;

		final IMToolbarButton closeToolbarButton = new CancelToolbarButton(
				"toolbar.button.close", null, true);
		// Same steps as cancel, but with no handler callback and without turning off form
		// processing on submit.
		closeToolbarButton.setOnClickCommand(new ICommand() {
			@Override
			public void execute() {

				formPanel
						.getMainFrame()
						.getTabContainer()
						.markGridPanelOutOfDate(
								MetadataUtil.getStaticEntityByClass(formPanel
										.getDomainObjectClass()));

				formPanel.getProcessorFactory().createDtoCloseProcessor()
						.process(formPanel, false);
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
	protected <T extends DtoBaseWizardDomainObjectFormPanel> IMSubTab getActiveBox(
			final T formPanel) {
		// Takes the first subtab in container order that is in EDIT mode and expanded.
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

		// The fallback returns the editing box directly, without the cast used by the non-DTO
		// factory.
		return formPanel.getEditingBox();
	}

}
