/*
 * A form panel that edits a PeriodicRatingTemplate (a series), with its work spread over the save
 * hooks. onBeforeSave validates through the master-data sub-tab, syncs external contributors and
 * evaluator assignments through the rating service, and records a pending warning and a
 * participant-refresh flag. onSave persists through the series service, and onAfterSave consumes
 * the warning and the flag. The participants sub-tab's store service is shared with the
 * master-data sub-tab and the rating service. That wiring happens in onInit and again in
 * onAfterOpen, and the sub-tabs are located by type and cached.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wf;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughRespondentsException;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAPeriodicEvaluationMasterDataSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAContributionAssignEvaluatorSubTab;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IEvaluatorAware;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.InitiateAbstractRatingService;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.UnDeleteToolbarButton;
import com.dradenor.suite.view.utils.ViewUtility;

import org.springframework.beans.factory.annotation.Required;

public class SeriesFormPanel extends
        NewBasicEntityFormPanel<PeriodicRatingTemplate>
        implements
            IAssignedPrimaryInputEvaluationsAware,
            IEvaluatorAware {

    private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;

    private SeriesService seriesService;

    private InitiateAbstractRatingService<PeriodicRatingTemplate> initiateAbstractRatingService;

    /**
     * onBeforeSave sets this from a NotEnoughRespondentsException and nulls it when evaluator
     * validation passes, and onAfterSave reports it. It is left unchanged when the evaluator
     * branch does not run.
     */
    private String warningMessage;

    /**
     * This is the pending-refresh flag. updateParticipants() sets it during onBeforeSave, and
     * updateParticipantSubTab reads it and resets it to false after the save.
     */
    private boolean updateParticipants;

    /**
     * This field and the two below are filled lazily by their getters. If no matching sub-tab
     * exists, the field stays null and every call repeats the scan.
     */
    private NewParticipantsBoxDecomposed participantsSubTab;

    private EVAPeriodicEvaluationMasterDataSubTab masterDataSubTab;

    private EVAContributionAssignEvaluatorSubTab assignEvaluatorSubTab;

    @Required
    public void setSeriesService(SeriesService seriesService) {
        this.seriesService = seriesService;
    }

    protected boolean isPrintButtonVisible() {
        return false;
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        // The default undelete button is replaced by one that calls processUndelete when clicked
        // and is visible only while isUndeleteButtonVisible returns true.
        replaceButton(UnDeleteToolbarButton.class,
                new UnDeleteToolbarButton(new ICommand() {

                    @Override
                    public void execute() {
                        processUndelete();
                    }
                }) {
                    public boolean isVisible() {
                        return isUndeleteButtonVisible();
                    }
                });
    }

    /**
     * This stores only the template itself. Evaluator assignments and contributors were already
     * written and flushed in onBeforeSave.
     */
    public void onSave() {
        seriesService.save(getObject());
    }

    @Override
    public void onBeforeSave() {
        // An existing template is reassociated through a freshly created DAO before the services
        // below work on it. New templates skip this step.
        if (!getObject().isNew()) {
            (DAOImpl.<PeriodicRatingTemplate> createDAO(PeriodicRatingTemplate.class))
                    .reassociate(getObject());
        }

        EVAPeriodicEvaluationMasterDataSubTab masterDataSubTab = getMasterDataSubTab();
        if (getObject().isNew() && masterDataSubTab.isSourceRatingHasSeria()) {
            // verify if the rating template which was initiated once has have
            // some active series.
            throw new ValidationBusinessException(
                    new TranslatableLabel(
                            "exception.seria.save.generated.by.periodicTemplate.rating"));
        }
        // These checks come after the source-series check and before any service change. If either
        // one throws, the save stops before contributors or evaluators are touched.
        masterDataSubTab.validateSerieTimeFrame();
        masterDataSubTab.validateSeriaActive();
        // For a new template this is always false and the service is not called. A true value
        // forces the evaluator save below even when that tab was not edited.
        boolean participantChanged = deatractNotAssgnedEvalutors();

        // The branch runs only when the master-data controls and the supplier scope both changed.
        // It deletes external contributors, then removes the participants matching the external
        // top-level filter from the store, initializing the store first if needed. Finally it
        // queues a participant refresh.
        if (masterDataSubTab.getControlContainer().isChanged()
                && masterDataSubTab.isSupplierScopeChanged()) {
            initiateAbstractRatingService
                    .deleteExternalUserContributor(getObject());
            getInitializedParticipantStoreService()
                    .remove(ParticipantsWalkerBuilder
                            .isExternalFilter(ParticipantsWalkerBuilder
                                    .isTopLevelAnythingFilter()));
            updateParticipants();
        }

        EVAContributionAssignEvaluatorSubTab assignEvaluatorSubTab = getAssignEvaluatorSubTab();

        // called for its side effects only; the result is not used
        initiateAbstractRatingService.getEvaluatorProcessor(getObject())
                .getEvaluatorAccounts();

        // The order here is: save assignments, clear the weight cache, flush, reset the
        // processor's changed status, and only then validate. Validation therefore runs on the
        // flushed assignments.
        if (assignEvaluatorSubTab.getControlContainer().isChanged()
                || participantChanged) {
            initiateAbstractRatingService.saveAssignedContriubutions(
                    seriesService,
                    assignEvaluatorSubTab.getEvaluatorWrappers(), getObject(),
                    assignEvaluatorSubTab.isShowCoordinator());
            assignEvaluatorSubTab.clearWeightCache();
            initiateAbstractRatingService.flush();

            initiateAbstractRatingService.getEvaluatorProcessor(getObject())
                    .resetChangedStatus();
            // Too few respondents does not abort the save. The message is kept for onAfterSave,
            // while a passing validation clears any earlier warning.
            try {
                initiateAbstractRatingService
                        .validateAssignEvaluators(getObject());
                warningMessage = null;
            }
            catch (NotEnoughRespondentsException e) {
                warningMessage = e.getMessage();
            }
            updateParticipants();
        }
    }

    @Override
    public void onAfterSave() {
        super.onAfterSave();
        updateParticipantSubTab();
        // This runs only when the last evaluator validation stored a warning. The feedback cleanup
        // runs before the warning is posted, and the stored text is wrapped in a label with false
        // as its second argument.
        if (warningMessage != null) {
            ViewUtility.cleanupFeedbackMessages();
            FeedbackReporter.INSTANCE.warning(
                    new TranslatableLabel(warningMessage, false));
        }
    }

    /**
     * This does nothing unless a refresh was queued. A collapsed sub-tab gets an expand command
     * that calls onActivate, deferring the refresh until it opens; if it already has a command,
     * that command is kept. An expanded sub-tab is activated at once, and the flag is reset in
     * either case.
     */
    private void updateParticipantSubTab() {
        if (updateParticipants) {
            final NewParticipantsBoxDecomposed subTab = getParticipantsSubTab();
            if (!subTab.isExpanded()) {
                if (subTab.getOnExpandCommand() == null) {
                    subTab.setOnExpandCommand(new ICommand() {
                        @Override
                        public void execute() {
                            subTab.onActivate();
                        }
                    });
                }
            }
            else {
                subTab.onActivate();
            }
            updateParticipants = false;
        }
    }

    /**
     * This only queues the refresh; the sub-tab is refreshed later, by onAfterSave.
     */
    public void updateParticipants() {
        updateParticipants = true;
    }

    @Override
    public void onInit(PeriodicRatingTemplate domainObject) {
        super.onInit(domainObject);
        setUpParticipantService();
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // The template is cast to AbstractRating for the analyzer. That cast relies on every
        // edited object being an AbstractRating.
        assignedPrimaryInputEvaluationsAnalyzer
                .prepareInputEvaluationsForRespondRules((AbstractRating) getObject());
        // Wiring runs again after opening, so the master-data sub-tab and the service hold the
        // participants sub-tab's current store.
        setUpParticipantService();
    }

    /**
     * Handing the same store instance to the master-data sub-tab and the rating service makes all
     * three act on one participant state. Without a participants sub-tab, this throws
     * NullPointerException.
     */
    private void setUpParticipantService() {
        IParticipantStoreStatefulService participantStoreService = getParticipantsSubTab()
                .getParticipantStoreService();
        getMasterDataSubTab().setParticipantStoreService(participantStoreService);
        initiateAbstractRatingService.setParticipantStoreService(participantStoreService);
    }

    /**
     * This uses the same store as setUpParticipantService and initializes it from the current
     * object, cast to IParticipantsSupport, only if it is not yet initialized.
     */
    private IParticipantStoreStatefulService getInitializedParticipantStoreService() {
        IParticipantStoreStatefulService participantStoreService = getParticipantsSubTab()
                .getParticipantStoreService();

        if (!participantStoreService.isInitialized()) {
            participantStoreService.initialize((IParticipantsSupport) getObject());
        }
        return participantStoreService;
    }

    /**
     * The loop does not stop at the first match, so if several sub-tabs have this type, the last
     * one wins.
     */
    public NewParticipantsBoxDecomposed getParticipantsSubTab() {
        if (participantsSubTab == null) {
            for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
                if (subTab instanceof NewParticipantsBoxDecomposed) {
                    participantsSubTab = (NewParticipantsBoxDecomposed) subTab;
                }
            }
        }
        return participantsSubTab;
    }

    /**
     * The lookup follows the same pattern as the participants lookup. onBeforeSave and
     * setUpParticipantService dereference the result without a null check.
     */
    public EVAPeriodicEvaluationMasterDataSubTab getMasterDataSubTab() {
        if (masterDataSubTab == null) {
            for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
                if (subTab instanceof EVAPeriodicEvaluationMasterDataSubTab) {
                    masterDataSubTab = (EVAPeriodicEvaluationMasterDataSubTab) subTab;
                }
            }
        }
        return masterDataSubTab;
    }

    /**
     * onBeforeSave reads the control state, evaluator wrappers and coordinator flag from the
     * sub-tab returned here.
     */
    public EVAContributionAssignEvaluatorSubTab getAssignEvaluatorSubTab() {
        if (assignEvaluatorSubTab == null) {
            for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
                if (subTab instanceof EVAContributionAssignEvaluatorSubTab) {
                    assignEvaluatorSubTab = (EVAContributionAssignEvaluatorSubTab) subTab;
                }
            }
        }
        return assignEvaluatorSubTab;
    }

    /**
     * This returns true when the service detached evaluators that are no longer assigned. For a
     * new template it returns false without calling the service.
     */
    protected boolean deatractNotAssgnedEvalutors() {
        boolean participantChanged = false;
        if (!getObject().isNew()) {
            participantChanged = initiateAbstractRatingService
                    .deatractNotAssgnedEvalutors(getObject());
        }
        return participantChanged;
    }

    @Override
    public IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer() {
        return assignedPrimaryInputEvaluationsAnalyzer;
    }

    public void setAssignedPrimaryInputEvaluationsAnalyzer(
            IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer) {
        this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;
    }

    @Required
    public void setInitiateAbstractRatingService(
            InitiateAbstractRatingService<PeriodicRatingTemplate> initiateAbstractRatingService) {
        this.initiateAbstractRatingService = initiateAbstractRatingService;
    }

    public InitiateAbstractRatingService<PeriodicRatingTemplate> getInitiateAbstractRatingService() {
        return initiateAbstractRatingService;
    }

    /**
     * The processor is fetched from the service for the current object on every call, not cached
     * here.
     */
    @Override
    public IEvaluatorProcessor getEvaluatorProcessor() {
        return initiateAbstractRatingService
                .getEvaluatorProcessor(getObject());
    }
}
