/*
 * Form panel for a Scorecard that becomes read-only whenever the scorecard's history description
 * reports it as available, and that saves and releases through the injected historizable service.
 * Release is allowed only for a scorecard that is not available and has no unsaved changes, and it
 * runs the hard-fact loop check before releasing. onSave keeps the service's returned instance in
 * savedObject, and onAfterSave compares it by reference to pick between the new-version message
 * and the inherited post-save handling. The save-new-version button also requires the object to be
 * the last slice.
 */
package com.dradenor.suite.modules.ris.frontend.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.ris.business.hardfact.HardFactLoopPreventionService;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Required;

public class ScorecardFormPanel extends NewBasicEntityFormPanel<Scorecard> {

	private HistorizableObjectUtil historizableObjectUtil;
	private IHistorizableService<Scorecard> scorecardHistorizableService;
	private HardFactLoopPreventionService hftLoopPreventionService;
	/**
	 * Instance returned by the latest onSave; it starts as null, so an onAfterSave without a
	 * preceding onSave takes the new-version branch.
	 */
	private Scorecard savedObject;

	@Override
	protected boolean processRelease() {
		// An available scorecard is rejected with an exception rather than a false return, so
		// callers get a hard failure.
		if (getObject().getHistoryDescription().isAvailable()) {
			throw new IllegalStateException("for release object must be in inactive state");
		}
		// Unsaved edits block release: the user gets a notification and false is returned, so the
		// object is neither checked nor released.
		if (isChanged()) {
			getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
			return false;
		} else {
			// The loop check comes first, so release is reached only if checkScorecard returns
			// normally.
			hftLoopPreventionService.checkScorecard(getObject());
			scorecardHistorizableService.release(getObject());
			return true;
		}
	}

	@Override
	public void onAfterOpen() {
		super.onAfterOpen();
		if (getObject().getHistoryDescription().isAvailable()) {
			setState(CControl.ControlState.READONLY);
		}
	}

	@Override
	public void onAfterInit() {
		super.onAfterInit();
		if (getObject().getHistoryDescription().isAvailable()) {
			setState(CControl.ControlState.READONLY);
		}

		// Only persisted scorecards get the title from getFormPanelTitle; new ones keep the
		// inherited title.
		if (!getObject().isNew()) {
			setTitle(new TranslatableLabel(getFormPanelTitle(), false));
		}
	}

	@Override
	public void onSave() {
		// The returned instance replaces the panel's object and is remembered for the identity
		// check in onAfterSave.
		savedObject = scorecardHistorizableService.save(getObject());
		setObject(savedObject);
	}

	@Override
	public void onAfterSave() {
		// This is a reference comparison, not equals: only when the panel holds a different
		// instance than the one stored by onSave is the panel reactivated and the new-version
		// message shown.
		if (getObject() != savedObject) {
			setState(CControl.ControlState.ACTIVE);
			FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.successful.saveNewVersion"));
		} else {
			super.onAfterSave();
		}
	}

	@Override
	protected boolean isSaveNewVersionButtonVisible() {
		// The button shows only if the inherited rule allows it and the scorecard is the last
		// slice; the cast throws ClassCastException for an object that is not IHistorizable.
		if (!super.isSaveNewVersionButtonVisible() || !historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
			return false;
		}
		return true;
	}

	@Required
	public void setHistorizableObjectUtil(HistorizableObjectUtil historizableObjectUtil) {
		this.historizableObjectUtil = historizableObjectUtil;
	}

	@Required
	public void setScorecardHistorizableService(IHistorizableService<Scorecard> scorecardHistorizableService) {
		this.scorecardHistorizableService = scorecardHistorizableService;
	}

	@Required
	public void setHftLoopPreventionService(HardFactLoopPreventionService hftLoopPreventionService) {
		this.hftLoopPreventionService = hftLoopPreventionService;
	}
}
