/*
 * Form panel for STI criteria that saves and releases through StiCriterionService and ties button
 * state to versioning. onSave records the object it saved. onAfterSave compares the current object
 * against it to choose between the new-version message and the normal after-save handling.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.services.StiCriterionService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;

public class StiCriterionFormPanel extends NewBasicEntityFormPanel<StiCriterion> {

    @Autowired
    private HistorizableObjectUtilImlp historizableObjectUtil;

    @Autowired
    private StiCriterionService criterionService;

    /**
     * Last object passed to the save service; it is assigned only in the non-deleted branch of
     * onSave.
     */
    private StiCriterion savedObject;

    @Override
    public void onSave() {
        // A criterion marked deleted is not saved; the user gets a notification instead.
        if (isFormObjectMarkedDeleted()) {
            getMainFrame().showModalDialog(new NotificationDialog("modalDialog.markedDeleted.title", "modalDialog.markedDeleted.message"));
        } else {
            criterionService.save(getObject());
            savedObject = getObject();
        }
    }

    @Override
    public void onAfterSave() {
        // Identity comparison: if the form holds a different instance than the one recorded in
        // onSave, the panel becomes active and reports a saved new version in place of the default
        // handling.
        if (getObject() != savedObject) {
            setState(CControl.ControlState.ACTIVE);
            FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.successful.saveNewVersion"));
        } else {
            super.onAfterSave();
        }
    }

    @Override
    protected boolean isCopyButtonEnabled() {
        if (getEditingBox() == null) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isSaveNewVersionButtonVisible() {
        // The button needs both the parent's condition and the object being the last historical
        // slice.
        if (super.isSaveNewVersionButtonVisible() && historizableObjectUtil.isLastSlice(this.getObject())) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean processRelease() {
        // Release requires an object that is not available; otherwise an IllegalStateException is
        // thrown.
        if (getObject().getHistoryDescription().isAvailable()) {
            throw new IllegalStateException("for release object must be in inactive state");
        }

        // Unsaved changes block release: the user is notified and false is returned without
        // calling the service.
        if (isChanged()) {
            getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
            return false;
        }

        try {
            criterionService.release(getObject());
        } catch (RuntimeException ex) {
            // The error is reported through onSaveError and then rethrown, so callers still see
            // the failure.
            onSaveError(ex);
            throw ex;
        }
        return true;
    }
}
