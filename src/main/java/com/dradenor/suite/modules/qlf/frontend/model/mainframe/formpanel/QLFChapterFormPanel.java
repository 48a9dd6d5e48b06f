/*
 * Edits historizable chapters. Saving goes through the chapter history service, and the object it
 * returns is compared by reference with the form object to choose the after-save handling. Objects
 * whose history description is available are made read-only after opening and after init. Release
 * refuses unsaved changes and rejects objects that are already available. The Copy and
 * Save-new-version buttons appear only on the last slice, and Copy is enabled only when no editing
 * box is present.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapter;
import com.dradenor.suite.modules.qlf.services.impl.ChapterHistorizableServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * For QLFChapter entity, which has historizable support.
 * Has few specific ways on buttons controlling and saving.
 */
public class QLFChapterFormPanel extends NewBasicEntityFormPanel<IChapter> {

    /**
     * Holds what the service returned from the last save; onAfterSave compares it by reference
     * with the form object.
     */
    private IChapter savedObject;

    @Autowired
    private ChapterHistorizableServiceImpl chapterHistService;
    @Autowired
    private HistorizableObjectUtilImlp historizableObjectUtil;

    public void onSave() {
        // An object marked deleted is not saved: only a notification is shown, and savedObject
        // keeps its earlier value.
        if (isFormObjectMarkedDeleted()) {
            getMainFrame().showModalDialog(
                    new NotificationDialog(
                            "modalDialog.markedDeleted.title",
                            "modalDialog.markedDeleted.message"
                    )
            );
        } else {
            savedObject = (IChapter)chapterHistService.save((QLFChapter)getObject());
        }
    }

    @Override
    public void onAfterSave() {
        // A different instance from the service means a new version was stored. The panel then
        // switches to ACTIVE and reports it instead of running the base after-save handling.
        if (getObject() != savedObject) {
            setState(CControl.ControlState.ACTIVE);
            FeedbackReporter.INSTANCE.info(new TranslatableLabel(
                    "message.successful.saveNewVersion"));
        } else {
            super.onAfterSave();
        }
    }

    @Override
    public boolean isChanged() {
        // Changes flagged by modelStateChangedImplicitly also count, so release is refused for
        // those as well.
        if (!super.isChanged() && !modelStateChangedImplicitly) {
            return false;
        }
        return true;
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // An object with an available history description opens read-only.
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
        // Existing objects show the form panel title as literal text; new objects keep the default
        // title.
        if (!getObject().isNew()) {
            setTitle(new TranslatableLabel(getFormPanelTitle(), false));
        }
    }

    @Override
    public void onCopyButtonClick() {
        super.onCopyButtonClick();
    }

    /**
     * Returns true only after a successful release. With unsaved changes it shows a dialog and
     * returns false; an object that is already available throws. A service failure is passed to
     * onSaveError and then rethrown, so the caller still sees it.
     */
    protected boolean processRelease() {
        if (getObject().getHistoryDescription().isAvailable()) {
            throw new IllegalStateException("for release object must be in inactive state");
        }
        if (isChanged()) {
            getMainFrame()
                    .showModalDialog(new NotificationDialog("message.modal.dialog.title",
                            "modalDialog.release.message"));
            return false;
        }
        try {
            chapterHistService.release((QLFChapter)getObject());
            return true;
        } catch (RuntimeException exc) {
            onSaveError(exc);
            throw exc;
        }
    }

    /**
     * We have to show "Copy" button for last slices only.
     */
    @Override
    protected boolean isCopyButtonVisible() {
        // For this panel's type the check fails only for a null object, which takes the else
        // branch.
        if (getObject() instanceof IChapter) {
            // normal visibility
            if (!super.isCopyButtonVisible()) {
                return false;
            }
            // otherwise value from the database must be last slice for visibility
            return historizableObjectUtil.isLastSlice((IHistorizable)getObject());
        } else {
            return super.isCopyButtonVisible();
        }
    }

    /**
     * We have to show "Save new Version" button for last slices only.
     */
    @Override
    protected boolean isSaveNewVersionButtonVisible() {
        // normal visibility
        if (!super.isSaveNewVersionButtonVisible()) {
            return false;
        }
        // otherwise value from the database must be last slice for visibility
        return historizableObjectUtil.isLastSlice((IHistorizable)getObject());
    }

    @Override
    protected boolean isCopyButtonEnabled() {
        // Copy is enabled only when there is no editing box.
        if (getEditingBox() == null) {
            return true;
        } else {
            return false;
        }
    }

}
