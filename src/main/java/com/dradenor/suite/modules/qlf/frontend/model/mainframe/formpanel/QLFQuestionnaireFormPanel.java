package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.DomainOpenObjectIdentity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.modules.IModuleNameAware;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.exceptions.QuestionnaireReleaseException;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionnaireHistorizableService;
import com.dradenor.suite.modules.qlf.services.utils.EvaluatorsModeUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Questionnaire base edit form panel
 */
public class QLFQuestionnaireFormPanel extends NewBasicEntityFormPanel<QLFQuestionnaire> implements IModuleNameAware {

    private String moduleName;
    /**
     * Set while the model is changed not by the user, e.g. while the new
     * version of the object is saved and opened.
     */
    private boolean modelStateChangedImplicitly = false;
    @Autowired
    private HistorizableObjectUtilImlp historizableObjectUtil;

    @Autowired
    private QuestionnaireHistorizableService questionnaireHistService;

    /* saved new version or saved object */
    private IAbstractQuestionnaire savedObject;

    @Override
    protected boolean isCopyButtonVisible() {
        // Copy is offered only on the last slice of the history.
        if (super.isCopyButtonVisible() && historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
            return true;
        }
        return false;
    }

    /**
     * Saves the form object as a new time slice, copies its participants and replaces this panel
     * with one showing the new version.
     */
    protected void processSaveNewVersion() {
        // Kept true until the new panel is open and this one is closed, so the model changes made
        // here are known not to come from the user.
        modelStateChangedImplicitly = true;
        final IAbstractQuestionnaire oldQuestionnaire = getObject();
        final IAbstractQuestionnaire savedNewVersion = questionnaireHistService.saveTimeSlice(getObject());
        /* copy the participants to the new one */
        if (ParticipantsUtil.isNewParticipantImplementer(getObject().getClass())) {
            // Participants are copied from the old object to the saved new version, since saving a
            // time slice is not shown to carry them over.
            new ParticipantStoreStatelessServiceImpl()
                    .copy((IParticipantsSupport) oldQuestionnaire, (IParticipantsSupport) savedNewVersion,
                            ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
        }

        // Open the saved new version in a form panel, close this one and
        // click on the tab of the new one.
        final OpenProcessor openProcessor
                = getProcessorFactory().createOpenProcessor(getMainFrame());
        IDomainObjectFormPanel domainObjectFormPanel
                = openProcessor.process(new DomainOpenObjectIdentity(savedNewVersion),
                        FormPanelNameStrategy.getFormPanelName(getEntityName()));
        // This panel is closed only after the new one is open, so the tab of the new one can then
        // be clicked.
        getProcessorFactory().createCloseProcessor().process(this, this, false);
        domainObjectFormPanel.getTab().click();
        modelStateChangedImplicitly = false;
        FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.successful.save"));
    }

    @Override
    protected boolean isSaveNewVersionButtonVisible() {
        // A new version can be saved only from the last slice.
        if (super.isSaveNewVersionButtonVisible()
                && historizableObjectUtil.isLastSlice((IHistorizable) getObject())) {
            return true;
        }
        return false;
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // A questionnaire with an available history description is shown read only.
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
        if (!getObject().isNew()) {
            // Existing objects get their title from the form panel title; new ones keep the
            // default.
            setTitle(new TranslatableLabel(getFormPanelTitle(), false));
        }
    }

    public void onSave() {
        if (isFormObjectMarkedDeleted()) {
            getMainFrame().showModalDialog(new NotificationDialog("modalDialog.markedDeleted.title",
                    "modalDialog.markedDeleted.message"));
        } else {
            // The object returned by save is kept and set as the form object, so onAfterSave can
            // tell whether the form still holds it.
            savedObject = questionnaireHistService.save(getObject());
            setObject((QLFQuestionnaire) savedObject);
        }

    }

    /*
     * When the form object is not the last saved object, the saved new
     * version is reported; otherwise the handling of super is used.
     */
    @Override
    public void onAfterSave() {
        // Compared by reference: when the form object is no longer the object kept by onSave, a
        // new version was saved and the panel is made active again.
        if (getObject() != savedObject) {
            setState(CControl.ControlState.ACTIVE);
            FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.successful.saveNewVersion"));
        } else {
            super.onAfterSave();
        }
    }

    /**
     * Releases the questionnaire and returns true on success; returns false when it has unsaved
     * changes or the release is refused.
     */
    protected boolean processRelease() {
        if (getObject().getHistoryDescription().isAvailable()) {
            // Only a questionnaire without an available history description can be released.
            throw new IllegalStateException("for release object must be in inactive state");
        }
        // Unsaved changes must be saved first, otherwise the release is stopped with a notice.
        if (isChanged()) {
            getMainFrame().showModalDialog(new NotificationDialog(
                    "message.modal.dialog.title",
                    "modalDialog.release.message"));
            return false;
        }
        try {
            doRegionDependencyCheck();
            // The answer mode is derived from the question references and set before the release
            // is handed to the service.
            getObject().setEditableFor(EvaluatorsModeUtil.getAnswerMode(getObject().getQuestionReferences()));
            questionnaireHistService.release(getObject());
            return true;
        } catch (QuestionnaireReleaseException e) {
            // A refused release is reported in a dialog and does not propagate, while any other
            // runtime exception is rethrown after the save error handling.
            onSaveError(e);
            getMainFrame().showModalDialog(new NotificationDialog(
                    "message.modal.dialog.title",
                    e.getMessage()));
            return false;
        } catch (RuntimeException e) {
            onSaveError(e);
            throw e;
        }
    }

    /* When the Questionnaire is about to be released, the region dependencies are checked:
     * for a question of the type RegionSubType.STATES_ONLY there has to be a question
     * referenced by its linked question pointer, otherwise a warning is shown.
     */
    private void doRegionDependencyCheck() {
        // Every question is checked against all question references, so the check takes time
        // quadratic in the number of references.
        for (final IQuestionReference questionReference : getObject().getQuestionReferences()) {
            boolean isStateQuestion = false;
            /* check if the current question is a select box with state only selection */
            if ((questionReference.getQuestion().getExpectedFormatForAnswer() instanceof QLFObjectSelection)
                    && RegionSubType.STATES_ONLY.equals(((QLFObjectSelection) questionReference.getQuestion()
                                    .getExpectedFormatForAnswer()).getRegionSubType())) {
                isStateQuestion = true;
            }
            if (isStateQuestion) {
                boolean hasLinkedCountry = false;
                /* iterate over the dependencies and check it there is a subselection for the state question */
                for (final IQuestionReference depQuestionReference : getObject().getQuestionReferences()) {
                    // A state question passes when any question reference has the pointer linked
                    // from its selection.
                    if (depQuestionReference.getQuestionPointer()
                            .equals(((QLFObjectSelection) questionReference.getQuestion()
                                    .getExpectedFormatForAnswer()).getLinkedQuestionPointer())) {
                        hasLinkedCountry = true;
                    }
                }
                /* in case that the dependency is missing we display a warning */
                if (!hasLinkedCountry) {
                    FeedbackReporter.INSTANCE.warning(new TranslatableLabel(
                            "exception.business.historizable.object.qlfQuestionnaire.regionState.no.dependencies"));
                    // Only one warning is shown, and the release goes on even when a dependency is
                    // missing.
                    break;
                }
            }
        }
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;

    }

    @Override
    protected boolean isCopyButtonEnabled() {
        // Only if the formPanel wasn't switch into editing mode a copy can be
        // done.
        if (getEditingBox() == null) {
            return true;
        }
        return false;
    }
}
