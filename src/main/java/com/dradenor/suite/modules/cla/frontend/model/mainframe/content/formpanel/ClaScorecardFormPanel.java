/*
 * An edit form for a scorecard. It saves through the scorecard service and releases only an
 * inactive scorecard without unsaved changes. Its button rules match the criterion form, but the
 * release step has no warning step.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.services.impl.ClaScorecardServiceImpl;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ClaScorecardFormPanel extends NewBasicEntityFormPanel<ClaScorecard> {
    @Autowired
    @Qualifier(value = "historizableObjectUtil")
    private HistorizableObjectUtilImlp historizableObjectUtil;
    @Autowired
    private ClaScorecardServiceImpl scorecardService;

    /**
     * Returns true after a successful release. It returns false when unsaved changes block it, and
     * throws IllegalStateException when the history description is still available.
     */
    protected boolean processRelease() {
        if (getObject().getHistoryDescription().isAvailable()) {
            throw new IllegalStateException("for release object must be in inactive state");
        }
        if (isChanged()) {
            getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
            return false;
        }
        // A runtime failure is reported through the panel's save-error handling, then rethrown to
        // the caller.
        try {
            scorecardService.release(getObject());
            return true;
        } catch (RuntimeException e) {
            onSaveError(e);
            throw e;
        }
    }

    @Override
    public void onSave() {
        scorecardService.save(getObject());
    }

    /**
     * Enabled only when no editing box is open.
     */
    protected boolean isCopyButtonEnabled() {
        if (getEditingBox() == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isSaveNewVersionButtonVisible() {
        // Visible only if the inherited rule allows it and the scorecard, cast to IHistorizable,
        // is the last history slice.
        if (super.isSaveNewVersionButtonVisible()
                && historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
            return true;
        } else {
            return false;
        }
    }
}
