/*
 * Abstract base for the last box of a wizard: its final initControlContainer builds a transparent
 * layout, optionally headed by a bold chapter title and a text block, then hands the same
 * container to initMainAreaContent and initFinishButtonsContent in that order. Subclasses supply
 * the finish buttons and may add main content in between. The chapter and text labels are read
 * when initControlContainer runs, so they must be set through the constructor or setters before
 * then. Of the wizard toolbar callbacks, only draft save does anything: it calls the inherited
 * onSave.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.IDtoWizardToolbarButtonHandler;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;

import org.apache.wicket.model.Model;

public abstract class DtoAbstractWizardFinishBox<DO extends IDomainObject>
	extends DtoAbstractDomainObjectBox<DO>
	implements IDtoWizardToolbarButtonHandler {

	//-----------------------------------------------------------------------------------
	//FIELDS--------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------
	protected TranslatableLabel chapterLabel;
	/**
	 * Shown through a model that reads this field on each render, so it may change after
	 * initialisation; the text control only exists if the field was non-null at initialisation.
	 */
	protected TranslatableLabel label;
	
	//-----------------------------------------------------------------------------------
	//CONSTRUCTORS--------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------
	protected DtoAbstractWizardFinishBox(TranslatableLabel title, TranslatableLabel chapterLabel, TranslatableLabel label) {
		// Leaves chapterLabel and label null, so the layout gets neither the bold header nor the
		// text block.
		super(title);
		this.chapterLabel = chapterLabel;
		this.label = label;
	}
	
	protected DtoAbstractWizardFinishBox(TranslatableLabel title) {
		super(title);
	}
	
	/**
	 * Sets no title or labels; they must be set through the setters before initControlContainer
	 * runs or the header and text are left out.
	 */
	public DtoAbstractWizardFinishBox() {}
	
	//-----------------------------------------------------------------------------------
	//GETTERS--------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------	
	public TranslatableLabel getChapterLabel() {
		return chapterLabel;
	}

	/**
	 * Only takes effect if set before initControlContainer, which reads it once to build the bold
	 * header.
	 */
	public void setChapterLabel(TranslatableLabel chapterLabel) {
		this.chapterLabel = chapterLabel;
	}

	public TranslatableLabel getLabel() {
		return label;
	}

	public void setLabel(TranslatableLabel label) {
		this.label = label;
	}

	//-----------------------------------------------------------------------------------
	//INITIALIZERS--------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected final void initControlContainer() {
		CMTransparentLayout<CMControl> controlsContainer = new CTransparentLayoutImpl();
		// The container is registered before any content is added, so subclass hooks that call
		// getControlContainer() get this same layout.
		setControlContainer(controlsContainer);
		if (chapterLabel != null) {
			// The bold chapter label is followed by an empty CLabelImpl, and the text block gets
			// the same, so each section ends with an empty label.
			CLabel boldLabel = new CBoldLabelImpl();
			boldLabel.setLabel(chapterLabel);
			
			controlsContainer.addControl((CMControl) boldLabel);
			controlsContainer.addControl(new CLabelImpl());
		}
		
		if (label != null) {
			CText labelControl = new CTextImpl();
			// The anonymous model returns the current label field on every getObject call rather
			// than a captured value.
			labelControl.setModel(new Model<TranslatableLabel>() {

				@Override
				public TranslatableLabel getObject() {
					return label;
				}
				
			});
			controlsContainer.addControl(labelControl);
			controlsContainer.addControl(new CLabelImpl());
		}
				
		//optional main area content
		initMainAreaContent(controlsContainer);
		
		// Runs last, so finish buttons always come after the optional main content.
		initFinishButtonsContent(controlsContainer);
	}
	
	//-----------------------------------------------------------------------------------
	//INITIALIZERS--------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------
	public abstract void initFinishButtonsContent(CMAutoControlsContainer controlsContainer);
	
	/**
	 * Hook called between the header and the finish buttons; subclasses add controls to the given
	 * container.
	 */
	protected void initMainAreaContent(CMAutoControlsContainer<CMControl> container) {
		//nothing to do by default
	}
	
	//-----------------------------------------------------------------------------------
	//IDtoWizardToolbarButtonHandler--------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------
	@Override
	public void onNextToolbarButtonClick() {
	}

	@Override
	public void onPrevToolbarButtonClick() {
	}	
	
	/**
	 * Draft save delegates to the inherited onSave, while next, previous and cancel do nothing
	 * unless a subclass overrides them.
	 */
	@Override
	public void onDraftSaveToolbarButtonClick() {
		onSave();
	}

	@Override
	public void onCancelToolbarButtonClick() {
	}
	
}
