/*
 * Provides a base for modal dialogs that edit an IEVAScorecardR object. Subclasses supply the form
 * content through initRChapter, while this class owns the layout, the three toolbar buttons and
 * the caller's callbacks. Every show call rebuilds the control tree, nesting a two-column layout
 * inside a transparent outer container. The domain object and scorecard template must therefore be
 * set before showing. Each button closes the panel first, then records nextStep, then runs the
 * save or cancel command, so that command can read isNextStep to decide whether to open another
 * panel.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IEVAScorecardR;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public abstract class AbstractEvaScorecardRModalPanel extends SubBox {

	private IMControlContainer controlsContainer;

	private ICommand onSaveCommand;
	private ICommand onCancelCommand;

	// if true, after save next new modal panel will be shown
	private boolean nextStep = false;

	/**
	 * Protected so subclasses can bind fields to it in initRChapter. Wicket's PropertyModel keeps
	 * the object it was given when show built the form, so replacing it afterwards only takes
	 * effect at the next show.
	 */
	protected IEVAScorecardR domainObject;
	protected ScorecardTemplate scorecardTemplate;
	
	public AbstractEvaScorecardRModalPanel(TranslatableLabel title) {
		super();
		setTitle(title);
		initButtons();
	}

	public AbstractEvaScorecardRModalPanel() {
		super();
		initButtons();
	}

	@Override
	protected void initControlsContainer() {
		CMAutoControlsContainer<CMControl> targetControlsContainer = new CTransparentLayoutImpl();
		setControlContainer(targetControlsContainer);
		
		// The outer container is registered as this panel's container first. The two-column layout
		// nested inside it is what subclasses receive to add their chapters to.
		CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
		targetControlsContainer.addControl(controlsContainer);
		
		initRChapter(controlsContainer);
	}
	
	protected abstract void initRChapter(CMAutoControlsContainer<CMControl> controlsContainer);

	protected void initButtons() {
		// Clearing first means a repeated initButtons call still leaves exactly three buttons, not
		// duplicates.
		removeAllButtons();

		addButton(new SaveToolbarButton("button.save.and.close", new ICommand() {
			@Override
			public void execute() {
				AbstractEvaScorecardRModalPanel.this.close();
				// nextStep is set before the callback runs, so the save command reads false here
				// and true for save-and-new below.
				AbstractEvaScorecardRModalPanel.this.setNextStep(false);

				if (AbstractEvaScorecardRModalPanel.this.getOnSaveCommand() != null) {
					AbstractEvaScorecardRModalPanel.this.getOnSaveCommand().execute();
				}
			}
		}, true));

		addButton(new AddToolbarButton("button.save.and.new", new ICommand() {
			@Override
			public void execute() {
				AbstractEvaScorecardRModalPanel.this.close();
				AbstractEvaScorecardRModalPanel.this.setNextStep(true);

				if (AbstractEvaScorecardRModalPanel.this.getOnSaveCommand() != null) {
					AbstractEvaScorecardRModalPanel.this.getOnSaveCommand().execute();
				}
			}
		}, true));

		// Unlike the two save buttons, this one runs the cancel command and is built with
		// setShouldProcessFormOnSubmit(false).
		addButton(new CancelToolbarButton("button.cancel", new ICommand() {
			@Override
			public void execute() {
				AbstractEvaScorecardRModalPanel.this.close();
				AbstractEvaScorecardRModalPanel.this.setNextStep(false);

				if (AbstractEvaScorecardRModalPanel.this.getOnCancelCommand() != null) {
					AbstractEvaScorecardRModalPanel.this.getOnCancelCommand().execute();
				}
			}
		}, true).setShouldProcessFormOnSubmit(false));
	}

	/**
	 * The container is rebuilt on every show, so fields pick up the current domain object.
	 * setControlContainer detaches the previous tree.
	 */
	@Override
	public void show(IMFormPanel owner) {
		// build the controls container before the panel is shown
		initControlsContainer();

		super.show(owner);
	}

	public ICommand getOnSaveCommand() {
		return onSaveCommand;
	}

	public void setOnSaveCommand(ICommand onSaveCommand) {
		this.onSaveCommand = onSaveCommand;
	}

	public ICommand getOnCancelCommand() {
		return onCancelCommand;
	}

	public void setOnCancelCommand(ICommand onCancelCommand) {
		this.onCancelCommand = onCancelCommand;
	}

	@Override
	public void setControlContainer(IMControlContainer controlContainer) {
		// The old container's parent link is cleared before adopting the new one, so only the
		// current container points back to this panel. A null argument throws a
		// NullPointerException on the second setParentObject call.
		if (controlsContainer != null) {
			controlsContainer.setParentObject(null);
		}
		this.controlsContainer = controlContainer;
		this.controlsContainer.setParentObject(this);
	}

	@Override
	public IMControlContainer getControlContainer() {
		return controlsContainer;
	}

	public boolean isNextStep() {
		return nextStep;
	}

	public void setNextStep(boolean nextStep) {
		this.nextStep = nextStep;
	}

	public IEVAScorecardR getDomainObject() {
		return domainObject;
	}

	public void setDomainObject(IEVAScorecardR domainObject) {
		this.domainObject = domainObject;
	}

	public ScorecardTemplate getScorecardTemplate() {
		return scorecardTemplate;
	}

	public void setScorecardTemplate(ScorecardTemplate scorecardTemplate) {
		this.scorecardTemplate = scorecardTemplate;
	}

}
