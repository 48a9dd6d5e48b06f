/*
 * Finish box for a bulk-action wizard that adds one start task button, wrapped in an extensible
 * chapter, below the content built by the base class. Clicking the button calls executeBulkAction
 * on the box's persistence handler, which must implement IBulkActionBoxPersistenceHandler or the
 * cast fails with ClassCastException at click time. The button's title and label text come from
 * two string fields that are read while the control container is built, so their setters must be
 * called before that.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBulkActionBoxPersistenceHandler;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

public class DtoBulkActionFinishSubTab extends DtoAbstractWizardFinishBox {

	//----------------------------------------------------------------------------------------------------
	// FIELDS -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	protected String startButtonLabel;
	/**
	 * Both start-button strings are read once in initFinishButtonsContent; setting them later does
	 * not update an existing button.
	 */
	protected String startButtonTitle;
	
	//----------------------------------------------------------------------------------------------------
	// CONSTRUCTORS -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	public DtoBulkActionFinishSubTab(TranslatableLabel title, TranslatableLabel chapterLabel, TranslatableLabel label) {
		super(title, chapterLabel, label);
	}
		
	//----------------------------------------------------------------------------------------------------
	// GETTERS/SETTERS -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	public void setStartButtonLabel(String startButtonLabel) {
		this.startButtonLabel = startButtonLabel;
	}

	public void setStartButtonTitle(String startButtonTitle) {
		this.startButtonTitle = startButtonTitle;
	}

	//----------------------------------------------------------------------------------------------------
	// OVERRIDDEN -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------	
	@SuppressWarnings("rawtypes")
	@Override
	public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
		// The chapter is added to getControlContainer(), which the base initControlContainer set
		// to the same transparent layout just before calling this method.
		CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
		CTaskButtonImpl startButton = new CTaskButtonImpl();
		startButton.setObjectToModel(
			new TaskButton(
				startButtonTitle, 
				new ICommand() {
					
					// Runs at click time, so the persistence handler is looked up and cast only
					// when the user starts the action.
					@Override
					public void execute() {
						((IBulkActionBoxPersistenceHandler)getPersistenceHandler()).executeBulkAction();
					} 
				}, 
				false, 
				getFormPanel()
			).setIcon(TaskIcon.START_RESUME)
		);
		// The label string is wrapped as a TranslatableLabel, so it is expected to be a
		// translation key; a null startButtonLabel is passed through as is.
		startButton.setLabel(new TranslatableLabel(startButtonLabel));
		
		chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);
		((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
	}
	
}
