/*
 * Edits historizable complex types. Saving goes through the complex type history service, and the
 * object it returns is compared by reference with the form object to choose the after-save
 * handling. Objects whose history description is available are made read-only. Copy on an
 * unreleased object may let the user choose between the last released slice and the current one.
 * Release refuses unsaved changes, objects that are already available, and types without
 * constituents. Copy and Save-new-version appear only on the last slice.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.services.impl.ComplexTypeHistorizableServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.DecisionDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.IDecisionDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * For ComplexType entity, which has historizable support.
 * Has few specific ways on buttons controlling and saving.
 */
public class QLFComplexTypeFormPanel extends NewBasicEntityFormPanel<ComplexType> {

    /**
     * Holds the instance returned by the last save; onAfterSave compares it by reference with the
     * form object.
     */
    private ComplexType savedObject;

    @Autowired
    private ComplexTypeHistorizableServiceImpl complexTypeService;
    @Autowired
    private HistorizableObjectUtilImlp historizableObjectUtil;

    public void onSave() {
        // An object marked deleted is only reported in a dialog and is not saved, so savedObject
        // keeps its earlier value.
        if (isFormObjectMarkedDeleted()) {
            getMainFrame().showModalDialog(
                    new NotificationDialog(
                            "modalDialog.markedDeleted.title",
                            "modalDialog.markedDeleted.message"
                    )
            );
        } else {
            savedObject = complexTypeService.save(getObject());
        }
    }

    @Override
    public void onAfterSave() {
        // A different instance from the service means a new version was stored, so the panel
        // becomes ACTIVE and reports it instead of running the base after-save handling.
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
        if (getObject().getHistoryDescription().isAvailable()) {
            setState(CControl.ControlState.READONLY);
        }
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // The same read-only rule as after opening, applied during initialization.
        if (getObject().getHistoryDescription().isAvailable()) {
            setState(CControl.ControlState.READONLY);
        }
        // Existing objects show the form panel title as literal text.
        if (!getObject().isNew()) {
            setTitle(new TranslatableLabel(getFormPanelTitle(), false));
        }
    }

    /**
     * Copy goes straight to the base behaviour when the object is available or has no released
     * slice. Otherwise the user picks which version to copy.
     */
    @Override
    public void onCopyButtonClick() {
        // for released slice - just call super
        if (getObject().getHistoryDescription().isAvailable()) {
            super.onCopyButtonClick();
        } else { // for modified (not released) object
            // find last released slice
            final ComplexType object = historizableObjectUtil.getFilteredObjectSlice(
                    getObject(),
                    HistorizableObjectFilter.LAST_RELEASED_SLICE
            );
            // The dialog keys include the entity name, as in
            // message.modal.dialog.<entityName>.copy.title.
            if (object != null) {
                // show dialog
                final IDecisionDialog saveChangesDialog = new DecisionDialog(
                        "message.modal.dialog." + getObject().getEntityName() + ".copy.title",
                        "message.modal.dialog." + getObject().getEntityName() + ".copy.question");
                // to copy released slice
                saveChangesDialog.getApproveButton().setOnClickCommand(
                        new ICommand() {
                            @Override
                            public void execute() {
                                // Copies the released slice through a copy processor, using its
                                // id-class pair rather than the form's current object.
                                getProcessorFactory()
                                        .createCopyProcessor(getMainFrame())
                                        .process(object.toIdClassPair(), getBeanName());
                            }
                        }
                );
                // to copy modified slice
                saveChangesDialog.getDeclineButton().setOnClickCommand(
                        new ICommand() {
                            @Override
                            public void execute() {
                                // The qualified super reaches the panel's base copy, since a plain
                                // super inside the anonymous ICommand would refer to that class's
                                // own superclass.
                                QLFComplexTypeFormPanel.super.onCopyButtonClick();
                            }
                        }
                );
                // redefine labels
                saveChangesDialog.getApproveButton().setTitle("button.copyReleasedSlice");
                // Decline copies the modified object and approve copies the released slice; the
                // close button only cancels.
                saveChangesDialog.getDeclineButton().setTitle("button.copyModifiedSlice");
                saveChangesDialog.getCloseButton().setTitle("button.cancel");
                // The cast is needed because the dialog is held through IDecisionDialog.
                getMainFrame().showModalDialog((IMModalDialog)saveChangesDialog);
            } else {
                // if there is no released object - just copy
                super.onCopyButtonClick();
            }
        }
    }

    /**
     * Returns true only after a successful release. With unsaved changes it shows a dialog and
     * returns false; an already-available object or a type without constituents throws.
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
        // A null or empty constituent list throws a validation error before the service is called.
        // For example, zero constituents fail and one passes.
        if (getObject().getConstituents() != null && getObject().getConstituents().size() >= 1) {
            try {
                complexTypeService.release(getObject());
                return true;
            } catch (RuntimeException exc) {
                // The failure is reported through onSaveError and then rethrown, so the caller
                // still sees it.
                onSaveError(exc);
                throw exc;
            }
        } else {
            throw new ValidationBusinessException(
                    new TranslatableLabel("exception.complexType.constituents.count")
            );
        }
    }

    /**
     * We have to show "Copy" button for last slices only.
     */
    @Override
    protected boolean isCopyButtonVisible() {
        // For this panel's type the check fails only for a null object, which takes the else
        // branch.
        if (getObject() instanceof ComplexType) {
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
            // Hidden whenever the base rule hides the button, whatever the slice.
            return false;
        }
        // otherwise value from the database must be last slice for visibility
        return historizableObjectUtil.isLastSlice((IHistorizable)getObject());
    }

}
