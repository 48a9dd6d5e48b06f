/*
 * Form panel for historized indicators that saves through a historizable service and controls
 * their release. Release is refused for an available indicator and blocked while there are unsaved
 * changes. Before release, a last unreleased slice is compared with the last released slice.
 * Tightened number limits, added or reduced fractional digits, or a removed choice answer need
 * confirmation, and approval then releases the indicator and reopens it. Available indicators are
 * shown read-only. onSave keeps the object returned by the service, and onAfterSave uses it to
 * tell a saved new version from an ordinary save.
 */
package com.dradenor.suite.modules.ris.frontend.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.business.IIndicatorService;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Required;

public class IndicatorFormPanel extends NewBasicEntityFormPanel<Indicator> {

    private IIndicatorService indicatorService;

    private IHistorizableService<Indicator> indicatorHistorizableService;

    /**
     * Last released slice used for comparison. It is assigned only when the status is
     * LAST_NOT_RELEASED_SLICE, so otherwise a value from an earlier call on this panel stays in
     * place.
     */
    private Indicator oldVersion = null;

    /**
     * Object returned by the historizable service in onSave; onAfterSave compares it by reference
     * with getObject().
     */
    private Indicator savedObject;

    @Override
    protected boolean processRelease() {
        // An available indicator raises an exception instead of showing a message, so callers must
        // only release objects that are not available.
        if (getObject().getHistoryDescription().isAvailable()) {
            throw new IllegalStateException("for release object must be in inactive state");
        }
        // Unsaved changes block release: a notification is shown and false is returned.
        if (isChanged()) {
            getMainFrame().showModalDialog(new NotificationDialog("message.modal.dialog.title", "modalDialog.release.message"));
            return false;
        }

        // A non-null label means the structure differs from the last released slice.
        TranslatableLabel message = getIndicatorStructureChangesInfo();

        if (message != null) {
            ConfirmationDialog confirmationDialog = new ConfirmationDialog(message);
            confirmationDialog.getApproveButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    // On approval: release, open the released indicator in the form panel named
                    // after its entity, close this panel, then select the new panel's tab.
                    indicatorHistorizableService.release(getObject());
                    IEntity entity = MetadataUtil.getStaticEntityByClass(getObject().getClass());
                    OpenProcessor openProcessor = getProcessorFactory().createOpenProcessor(getMainFrame());
                    IDomainObjectFormPanel domainObjectFormPanel = openProcessor.process(getObject().toIdClassPair(),
                            FormPanelNameStrategy.getFormPanelName(entity.getName()), true);
                    getProcessorFactory().createCloseProcessor().process(IndicatorFormPanel.this, IndicatorFormPanel.this, false);
                    domainObjectFormPanel.getTab().click();
                }
            });
            getMainFrame().showModalDialog(confirmationDialog);
            // Returns false because release happens only later, if the dialog is approved.
            return false;
        }
        else {
            // No structure change was found, so the indicator is released directly and true is
            // returned.
            indicatorHistorizableService.release(getObject());
            return true;
        }
    }

    private TranslatableLabel getIndicatorStructureChangesInfo() {
        TranslatableLabel message = null;
        // Only a last not-yet-released slice is compared with a released predecessor.
        if (getObject().getHistoryDescription().getStatus().equals(HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE)) {
            oldVersion = indicatorService.findLastReleasedSlice(getObject().getHistoryDescription().getHistorizableObjectPointer());
        }
        if (oldVersion != null) {
            if (IndicatorUtil.isNumberIndicator(oldVersion)) {
                // Checks run in order and later matches overwrite the label, so the
                // fractional-digits message wins over minimum, and minimum wins over maximum.
                // Example: old maximum 100 and new 80 alarms; old 100 and new 120 does not.
                if (valueAlarm(IndicatorUtil.getNumberType(oldVersion).getMaximumValue(), IndicatorUtil.getNumberType(getObject()).getMaximumValue(), false)) {
                    message = new TranslatableLabel("message.indicator.structure.change.maximum");
                }
                // Here increase is true, so old minimum 0 and new 5 alarms because raising the
                // minimum narrows the range.
                if (valueAlarm(IndicatorUtil.getNumberType(oldVersion).getMinimumValue(), IndicatorUtil.getNumberType(getObject()).getMinimumValue(), true)) {
                    message = new TranslatableLabel("message.indicator.structure.change.minimum");
                }
                // Alarms when digits are set where none were before, or when the count drops, e.g.
                // old 3 and new 2. Removing the setting (new null) does not alarm.
                if (IndicatorUtil.getNumberType(oldVersion).getFractionalDigits() == null && IndicatorUtil.getNumberType(getObject()).getFractionalDigits() != null ||
                        IndicatorUtil.getNumberType(oldVersion).getFractionalDigits() != null && IndicatorUtil.getNumberType(getObject()).getFractionalDigits() != null &&
                                IndicatorUtil.getNumberType(oldVersion).getFractionalDigits().getValue() > IndicatorUtil.getNumberType(getObject()).getFractionalDigits().getValue()) {
                    message = new TranslatableLabel("message.indicator.structure.change.fractionalDigits");
                }
            }
            else {
                if (IndicatorUtil.isChoiceIndicator(oldVersion)) {
                    // Each old answer code must still exist among the new answers, compared by
                    // equals; the first missing code returns the deletion message at once.
                    for (PossibleAnswer possibleAnswer : IndicatorUtil.getChoiceType(oldVersion).getPossibleAnswers()) {
                        boolean exists = false;
                        for (PossibleAnswer newPossAns : IndicatorUtil.getChoiceType(getObject()).getPossibleAnswers()) {
                            if (newPossAns.getCode().equals(possibleAnswer.getCode())) {
                                exists = true;
                            }
                        }

                        if (!exists) {
                            message = new TranslatableLabel("message.indicator.structure.change.possibleAnswerDeleted");
                            return message;
                        }
                    }
                }
            }

        }
        return message;
    }

    /**
     * True when the new bound tightens the old one. A decrease alarms when increase is false, and
     * an increase alarms when increase is true. A bound added where none existed alarms, and a
     * removed bound does not.
     */
    private boolean valueAlarm(BigDecimal oldValue, BigDecimal newValue, boolean increase) {
        if (oldValue != null && newValue != null) {
            if (!increase && oldValue.compareTo(newValue) > 0 || increase && oldValue.compareTo(newValue) < 0) {
                return true;
            }
        }
        else {
            if (oldValue == null && newValue != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // An available indicator can only be viewed, so the panel is set read-only here and again
        // in onAfterInit.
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
        // New indicators keep the default title; existing ones get the form panel title, with
        // false as the second argument of the label.
        if (!getObject().isNew()) {
            setTitle(new TranslatableLabel(getFormPanelTitle(), false));
        }
    }

    @Override
    public void onSave() {
        // The returned object replaces the form object and is also kept for the reference check in
        // onAfterSave.
        savedObject = indicatorHistorizableService.save(getObject());
        setObject(savedObject);
    }

    @Override
    public void onAfterSave() {
        // A differing reference is treated as a saved new version. The panel is set active and a
        // new-version message is shown in place of the base after-save handling.
        if (getObject() != savedObject) {
            setState(CControl.ControlState.ACTIVE);
            FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.successful.saveNewVersion"), new CControl[0]);
        }
        else {
            super.onAfterSave();
        }
    }

    @Override
    protected boolean isSaveNewVersionButtonVisible() {
        // The save-new-version button also requires this indicator to be the last slice of its
        // history.
        if (super.isSaveNewVersionButtonVisible() && historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
            return true;
        }
        return false;
    }

    @Required
    public void setIndicatorService(IIndicatorService indicatorService) {
        this.indicatorService = indicatorService;
    }

    @Required
    public void setIndicatorHistorizableService(IHistorizableService<Indicator> indicatorHistorizableService) {
        this.indicatorHistorizableService = indicatorHistorizableService;
    }
}
