/*
 * Form panel for STI scorecards that releases through a separately set historizable service and
 * adds deleted-entity handling to copying. createCopyProcessor asks StiScorecardService for the
 * scorecard's deleted entities. When there are any, it registers a
 * StiCopyProcessorFormPanelListener that processes them after the copied form is instantiated.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.exceptions.StiValidationBusinessException;
import com.dradenor.suite.modules.sti.services.StiScorecardHistorizableService;
import com.dradenor.suite.modules.sti.services.StiScorecardService;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class StiScorecardFormPanel extends NewBasicEntityFormPanel<StiScorecard> {

    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;

    @Autowired
    private StiScorecardService stiScorecardService;

    /**
     * Not autowired: it is supplied through setStiScorecardHistorizableService and must be set
     * before processRelease runs.
     */
    private StiScorecardHistorizableService stiScorecardHistorizableService;

    @Override
    protected boolean processRelease() {
        // Release requires an object that is not available; otherwise an IllegalStateException is
        // thrown.
        if (getObject().getHistoryDescription().isAvailable()) {
            throw new IllegalStateException("for release object must be in inactive state");
        }

        // Unsaved changes stop the release with a notification and a false result, and the service
        // is not called.
        if (isChanged()) {
            getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
            return false;
        }

        try {
            stiScorecardHistorizableService.release(getObject());
        } catch (StiValidationBusinessException ex) {
            onSaveError(ex);
            throw ex;
        } catch (RuntimeException ex) {
            onSaveError(ex);
            throw ex;
        }
        return true;
    }

    @Override
    protected boolean isCopyButtonEnabled() {
        // Copy is allowed only while there is no editing box.
        if (getEditingBox() == null) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isSaveNewVersionButtonVisible() {
        // The button is shown only if the parent allows it and the scorecard is the last
        // historical slice.
        if (super.isSaveNewVersionButtonVisible() && historizableObjectUtil.isLastSlice(this.getObject())) {
            return true;
        }
        return false;
    }

    public void setStiScorecardHistorizableService(StiScorecardHistorizableService stiScorecardHistorizableService) {
        this.stiScorecardHistorizableService = stiScorecardHistorizableService;
    }

    @Override
    protected CopyProcessor createCopyProcessor() {
        // The parent's processor is kept, and the listener is only added on top of it before it is
        // returned.
        CopyProcessor copyProcessor = super.createCopyProcessor();
        processDeletedEntities(copyProcessor);
        return copyProcessor;
    }

    private void processDeletedEntities(CopyProcessor copyProcessor) {
        List<IBasicEntity> deletedEntities = stiScorecardService.findDeletedEntities(getObject());
        // A null or empty list registers nothing, so copying then behaves as in the parent.
        if (CollectionUtils.isNotEmpty(deletedEntities)) {
            copyProcessor.registerProcessorListener(new StiCopyProcessorFormPanelListener<>(deletedEntities));
        }
    }
}
