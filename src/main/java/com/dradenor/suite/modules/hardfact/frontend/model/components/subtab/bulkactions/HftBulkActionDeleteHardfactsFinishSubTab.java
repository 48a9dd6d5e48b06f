/*
 * Builds the last step of the hardfact bulk-delete wizard: a labelled task button that, when
 * pressed, hands the deletion over to the wizard's form panel. The default constructor supplies
 * fixed translation keys for the title, headline and text. initFinishButtonsContent wraps the
 * button in a chapter and appends that chapter to the sub tab's own control container. The
 * button's command casts getFormPanel() to the bulk-delete form panel, so this sub tab only works
 * inside that panel.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.hardfact.domain.bulk.HftBulkDeleteActionDTO;
import com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.formpanel.HftWizardBulkDeleteActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

/**
 * Class implements the finishing sub tab of the wizard of deleting hardfacts.
 */
public class HftBulkActionDeleteHardfactsFinishSubTab
	extends AbstractWizardFinishSubTab<HftBulkDeleteActionDTO> {

	/**
	 * Constructor.
	 */
	public HftBulkActionDeleteHardfactsFinishSubTab() {
		super(
			new TranslatableLabel("subtab.hft.bulkaction.delete.finish.subtab.title"),
			new TranslatableLabel("subtab.hft.bulkaction.delete.finish.headline"),
			new TranslatableLabel("subtab.hft.bulkaction.delete.finish.text"));
	}

	/**
	 * Constructor.
	 *
	 * @param title the {@link TranslatableLabel} representing the title of the subtab
	 */
	protected HftBulkActionDeleteHardfactsFinishSubTab(TranslatableLabel title) {
		// For subclasses that bring their own title; headline and text are then whatever the
		// superclass's one-argument constructor sets.
		super(title);
	}

	/** {@inheritDoc} */
	@Override
	public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {

		// The chapter groups the start button so it is added to the container as a single control.
		CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

		CTaskButtonImpl startButton = new CTaskButtonImpl();
		// The form panel is looked up when the button is clicked, not when it is built, so the
		// command always reaches the panel the sub tab belongs to at that moment.
		startButton.setObjectToModel(new TaskButton("subtab.hft.bulkaction.delete.finish.button", new ICommand() {
			@Override
			public void execute() {
				// Throws ClassCastException if the sub tab sits in any other kind of form panel.
				HftWizardBulkDeleteActionFormPanel formPanel = (HftWizardBulkDeleteActionFormPanel) getFormPanel();
				formPanel.executeBulkAction();
			}
		}, false, getFormPanel())
											   .setIcon(TaskIcon.FLAG));
		// The button model carries the caption key, while the control gets a separate label key.
		startButton.setLabel(new TranslatableLabel("subtab.hft.bulkaction.delete.finish.button.label"));
		chapter.addControl((CMControl) startButton, CMChapter.ControlViewMode.INVERTED);

		((CMAutoControlsContainer) getControlContainer()).addControl((CMControl) chapter);
	}
}
