/*
 * An edit form for a criterion. It saves through the criterion service and releases a criterion
 * only when it is inactive and has no unsaved changes. The release can pause on a confirmation
 * dialog when the service returns a warning. The copy and save-new-version buttons depend on the
 * editing box and on the history slice. After a confirmed release, it replaces itself with a
 * freshly opened panel for the same object.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.services.impl.ClaCriterionServiceImpl;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaCriterionFormPanel extends NewBasicEntityFormPanel<ClaCriterion> {
    @Autowired
    private ClaCriterionServiceImpl criterionService;
    @Autowired
    private HistorizableObjectUtilImlp historizableObjectUtil;

    /**
     * Returns true only when the release completed in this call. It returns false when a
     * notification or confirmation dialog was shown instead. In the confirmation case the actual
     * release runs later, from the dialog's approve command.
     */
    protected boolean processRelease() {
        // An available (active) history description is a precondition violation and raises
        // IllegalStateException rather than a dialog.
        if (getObject().getHistoryDescription().isAvailable()) {
            throw new IllegalStateException("For release object must be in inactive state!");
        }
        // Unsaved edits block the release, so the user must save first; the notification is shown
        // and nothing is sent to the service.
        if (isChanged()) {
            getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
            return false;
        }
        try {
            // A null result means the check passed and the release runs immediately. A non-null
            // label is the warning text shown in the confirmation dialog.
            TranslatableLabel checkWarning = criterionService.checkNumberCriterionBeforeRelease(getObject());
            if(checkWarning != null){
                showConfirmationDialog(checkWarning);
                return false;
            }else {
                criterionService.release(getObject());
                return true;
            }

        } catch (RuntimeException e) {
            // Any runtime failure from the check or the release is passed to the panel's
            // save-error handling and then rethrown, so callers still see the exception.
            onSaveError(e);
            throw e;
        }
    }

    @Override
    public void onSave() {
        criterionService.save(getObject());
    }

    /**
     * Copying is allowed only while no editing box is open.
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
        // Both the inherited visibility rule and being the last history slice must hold. The cast
        // assumes every criterion is an IHistorizable.
        if (super.isSaveNewVersionButtonVisible()
                && historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The approve command repeats the release that processRelease skipped. It then reopens the
     * object by its id/class pair in the form panel named for its entity. Only after that does it
     * close this panel and click the new panel's tab.
     */
    private void showConfirmationDialog(TranslatableLabel warning) {
        final ConfirmationDialog confirmationDialog = new ConfirmationDialog(warning);
        confirmationDialog.getApproveButton().setOnClickCommand(new ICommand() {
            @Override
            public void execute() {
                criterionService.release(getObject());
                IEntity entity = MetadataUtil.getStaticEntityByClass(getObject().getClass());
                OpenProcessor openProcessor = getProcessorFactory().createOpenProcessor(getMainFrame());
                IDomainObjectFormPanel domainObjectFormPanel = openProcessor.process(getObject().toIdClassPair(), FormPanelNameStrategy.getFormPanelName(entity.getName()), true);
                // The new panel is opened before this one is closed, so its tab already exists
                // when it is clicked on the next line.
                getProcessorFactory().createCloseProcessor().process(ClaCriterionFormPanel.this, ClaCriterionFormPanel.this, false);
                domainObjectFormPanel.getTab().click();
            }
        });
        getMainFrame().showModalDialog(confirmationDialog);
    }
}
