/*
 * Drives the wizard that creates or edits a Rating through the initiate-evaluation workflow. Each
 * Save or Next click goes through onBeforeToolbarButtonClick. That method may stop the click with
 * a confirmation dialog, then draft-saves the active sub tab through a per-tab handler that pushes
 * the tab's data into the task service, and then runs the Next validations. Every lifecycle hook
 * (init, open, copy) rewires the participants tab's store service into the task service and the
 * master-data tabs, and several of them recompute which optional sub tabs are visible. Fields
 * shared across clicks hold a copy source id, per-tab confirmation flags and whether input
 * evaluations must be reprocessed.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NotEnoughPrimaryEvalutionsException;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.modules.IModuleDefinition;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughRespondentsException;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.AbstractEVAEvaluationMasterDataSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAEvaluationMasterDataSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAAssignRolesSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAContributionAssignEvaluatorSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVASelectInputPerformanceEvaluationSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.IEVAWizardSubTab;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IEvaluatorAware;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.EvaConfirmStepDialog;
import com.dradenor.suite.modules.rating.notification.util.NotificationUtil;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.InitiateEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowTimelineSubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IDraftSaveListener;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.ISupportsIncompleteWorkflowObjectCreation;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.PageReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PreviousToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveTypeUtil;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.DecisionDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.decision.IDecisionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Wizard DomainObjectFromPanel for adding and editing Rating according to the InitiateEvaluation workflow.
 */
public class WizardInitiateEvaluationFormPanel
        extends WorkflowWizardDomainObjectFormPanel<Rating, InitiateEvaluationTaskService<Rating>>
        implements IAssignedPrimaryInputEvaluationsAware, IEvaluatorAware, IModuleDefinition,
        ISupportsIncompleteWorkflowObjectCreation {

    /**
     * Provided data for an incomplete rating. It is held only until the next draft save, when the
     * one-shot listener registered in provideIncompleteRequestDTO consumes it and sets it back to
     * null.
     */
    private IncompleteObjectProvidedDataDTO incompleteDataDTO;
    /**
     * Has no default value. It must be set through setAssignedPrimaryInputEvaluationsAnalyzer
     * before initAssignedPrimaryInputEvaluationsAnalyzer runs, because that method dereferences it
     * directly.
     */
    private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;

    /**
     * Used only by the timeline sub tab handler to schedule the coming-up notifications for the
     * initiate start date.
     */
    @SuppressWarnings("all")
    @Autowired
    @Qualifier("notificationUtil")
    protected NotificationUtil notificationUtil;

    /**
     * onAfterCopy casts this loader to EvaTemplateLoaderImpl, so the injected instance must be of
     * that type or the cast fails after a copy.
     */
    @Operator(EvaluationTemplate.class)
    private Loader<EvaluationTemplate> evaluationTemplateLoader;

    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;
    /**
     * Consulted before leaving the master data sub tab, to ask whether the rating's evaluation
     * template is still active.
     */
    @Autowired
    @Qualifier("evaTemplateService")
    private EvaTemplateService evaTemplateService;

    /**
     * Set to true once the inactive-template warning is passed, so the dialog is not shown again
     * on the re-click. The flag is handed to the confirmation dialog, and the next successful
     * master-data or timeline draft save resets it to false.
     */
    private MutableBoolean checkedMasterData = new MutableBoolean(false);
    /**
     * Works the same way as checkedMasterData, but guards the overdue-due-dates warning on the
     * timeline sub tab.
     */
    private MutableBoolean checkedTimeList = new MutableBoolean(false);
    @Autowired
    private EvaluationService evaluationService;

    /**
     * Id of the rating being copied. It is set by onCopy and consumed, then nulled, by the first
     * master-data draft save of the new rating, so copyExtraData runs at most once per copy.
     */
    private  Long sourceRating;

    /**
     * Tells the generic panel which multilanguage string type the rating module uses for this
     * wizard.
     */
    public Class getMultilanguageStringClass() {
        return EVAMultilanguageString.class;
    }

    public WizardInitiateEvaluationFormPanel() {
    }

    public WizardInitiateEvaluationFormPanel(final TranslatableLabel title) {
        super(title);
    }

    /**
     * Tells the master-data draft save that input evaluations must be assigned automatically. It
     * is sticky: set by copy, open, a new object or a template or scope change, and cleared only
     * after processAssignInputEvaluationsAutomaticMode and its draft save succeed.
     */
    private boolean shouldProcessInputEvaluations = false;
    /**
     * Cached result of ratingHasManualDependencyRules. A change after a master-data save makes the
     * button reload the whole page so the sub tab list is rebuilt.
     */
    private boolean isSelectInputPerformanceEvaluationSubTabVisible = false;
    /**
     * Cached result of ratingHasRoles. It is compared before and after a master-data save in the
     * same way as the select-input flag.
     */
    private boolean isAssignRolesSubTabVisible = false;


    /**
     * The super call prepares the copy first. The source id is then kept for the later
     * copyExtraData call, and the copy is forced through the automatic input-evaluation
     * assignment.
     */
    @Override
    public void onCopy(Long id) {
        super.onCopy(id);
        //set on copy source rating id for copy some model data.
        sourceRating =id;
        shouldProcessInputEvaluations = true;
    }


    /**
     * Allows to perform some action on before clicking button.
     *
     * @param toolbarButton toolbar button on which was clicked
     */
    @Override
    public void onBeforeToolbarButtonClick(final IToolbarButton toolbarButton) {
        // The sub tab being left. Every branch below keys on its concrete type, so a sub tab of
        // another type skips the checks and the saves.
        IMSubTab selectedSubTab = getEditingBox();

        // Only Save or Next on the master data tab with an inactive template triggers this.
        // createConfirmDialog always throws, so the click stops here and nothing below runs until
        // the user confirms and the button is clicked again.
        if (!checkedMasterData.booleanValue() && isSaveOrNextButton(toolbarButton)
                && selectedSubTab instanceof EVAEvaluationMasterDataSubTab
                && !evaTemplateService.isTemplateActive(getObject().getEvaluationTemplate().getId())) {
            createConfirmDialog(toolbarButton, checkedMasterData, "eva.wizard.init.template.inactive.confirmation.message");

        }

        // The due dates are read straight from the timeline sub tab before they are saved. An
        // overdue task raises the confirmation, which again aborts this click by throwing.
        if (!checkedTimeList.booleanValue() && isSaveOrNextButton(toolbarButton)
                && selectedSubTab instanceof WorkflowTimelineSubTab) {
            WorkflowTimelineSubTab workflowTimelineSubTab = (WorkflowTimelineSubTab) selectedSubTab;
            if (evaluationService.hasTaskOverdue(workflowTimelineSubTab.getTaskDueDates())) {
                createConfirmDialog(toolbarButton, checkedTimeList, "eva.wizard.init.past.duedates.confirmation.message");

            }
        }

        // The draft save runs before the Next validations. Validation therefore sees the data just
        // entered, and a failed validation still leaves the data draft-saved.
        if (isSaveOrNextButton(toolbarButton)) {
            onDraftSave(toolbarButton, DraftSaveTypeUtil.resolveTypeForButton(toolbarButton));


            // Both confirmation flags are reset after a save from either tab, so a later return to
            // the tab asks again.
            if (selectedSubTab instanceof EVAEvaluationMasterDataSubTab
                    || selectedSubTab instanceof WorkflowTimelineSubTab) {
                checkedMasterData.setValue(false);
                checkedTimeList.setValue(false);
            }
        }

        // Going back saves only the participants and assign-evaluator tabs. Edits on any other tab
        // are not saved on Previous.
        if (toolbarButton instanceof PreviousToolbarButton) {
            // DraftSaveType.UNKNOWN is passed because Previous is not a button that
            // resolveTypeForButton is asked about here.
            if (selectedSubTab instanceof NewParticipantsBoxDecomposed) {
                onRatingParticipantsSubTabDraftSave((NewParticipantsBoxDecomposed) selectedSubTab,
                    DraftSaveType.UNKNOWN);
            } else if (selectedSubTab instanceof EVAContributionAssignEvaluatorSubTab) {
                onAssignEvaluatorSubTabDraftSave((EVAContributionAssignEvaluatorSubTab) selectedSubTab);
            }
        }

        if (toolbarButton instanceof NextToolbarButton) {
            if (selectedSubTab instanceof EVAEvaluationMasterDataSubTab) {
                // Validation runs only when moving forward, and any exception it throws stops the
                // navigation after the draft save has already happened.
                getTaskService().validateMasterData();
            }

            if (selectedSubTab instanceof EVAContributionAssignEvaluatorSubTab) {
                getTaskService().validateSpecialParticipants();
                // If there are too few respondents, the participant store is reloaded from the
                // rating so the tab no longer shows the rejected state, and the exception is
                // rethrown so the step is still blocked.
                try {
                    getTaskService().validateAssignEvaluators();
                } catch (final NotEnoughRespondentsException e) {
                    ((InitiateEvaluationTaskService) getTaskService()).getParticipantStoreService()
                            .reInitialize((IParticipantsSupport) getObject());
                    throw e;
                }
            }
        }


    }

    /**
     * Returns true for SaveToolbarButton or NextToolbarButton, including subclasses, and false for
     * anything else, including null.
     */
    private boolean isSaveOrNextButton(final IToolbarButton toolbarButton) {
        if (!(toolbarButton instanceof SaveToolbarButton) && !(toolbarButton instanceof NextToolbarButton)) {
            return false;
        }
        return true;
    }

    /**
     * Draft saves the data of the currently edited sub tab.
     *
     * @param toolbarButton clicked toolbar button, may be null
     */
    private void onDraftSave(final IToolbarButton toolbarButton, DraftSaveType saveType) {
        // Exactly one handler runs, chosen by the first matching type. A sub tab of no listed type
        // is not saved at all. The button is null when this is reached through the public
        // onDraftSave(DraftSaveType).
        IMSubTab selectedSubTab = getEditingBox();
        if (selectedSubTab instanceof EVAEvaluationMasterDataSubTab) {
            onEvaluationMasterDataSubTabDraftSave((EVAEvaluationMasterDataSubTab) selectedSubTab, toolbarButton);
        } else if (selectedSubTab instanceof EVASelectInputPerformanceEvaluationSubTab) {
            onSelectInputPerformanceEvaluationSubTabDraftSave(
                (EVASelectInputPerformanceEvaluationSubTab) selectedSubTab, toolbarButton);
        } else if (selectedSubTab instanceof WorkflowTimelineSubTab) {
            onWorkflowTimelineSubTabDraftSave((WorkflowTimelineSubTab) selectedSubTab);
        } else if (selectedSubTab instanceof EVAAssignRolesSubTab) {
            onAssignRolesSubTabDraftSave((EVAAssignRolesSubTab) selectedSubTab);
        } else if (selectedSubTab instanceof EVAContributionAssignEvaluatorSubTab) {
            onAssignEvaluatorSubTabDraftSave((EVAContributionAssignEvaluatorSubTab) selectedSubTab);
        } else if (selectedSubTab instanceof NewParticipantsBoxDecomposed) {
            onRatingParticipantsSubTabDraftSave((NewParticipantsBoxDecomposed) selectedSubTab, saveType);
        }
    }

    /**
     * The order of steps matters here: contributions are cleared before the rating is draft-saved,
     * roles are prefilled after it, and the sub tabs are re-initialized from the saved data before
     * input evaluations are processed and tab visibility is recomputed.
     */
    private void onEvaluationMasterDataSubTabDraftSave(final EVAEvaluationMasterDataSubTab evaluationMasterDataSubTab,
            final IToolbarButton toolbarButton) {

        /**
         * safely reassociate rating object in case a participant was deleted in previous saves, but participant and
         * context were also removed from the persistence context...
         */
        final boolean isNewRating = getObject().isNew();
        // A new rating has nothing in the persistence context yet, so only an existing one is
        // reattached.
        if (!isNewRating) {
            getTaskService().reassociateRating();
        }

        evaluationMasterDataSubTab.validateTimeFrame();

        evaluationMasterDataSubTab.saveContracts();

        // When the supplier scope changes, supplier contributions and external participants are
        // deleted before the save. The flag is cleared so the next save does not delete them
        // again.
        if (evaluationMasterDataSubTab.isSupplierScopeChanged()) {
            /* delete all contributions regarding the supplier */
            getTaskService().deleteExternalUserContributions();

            /* delete all external participants */
            getTaskService().deleteExternalParticipantsOnDraftSave();

            evaluationMasterDataSubTab.setSupplierScopeChanged(false);
        }

        // initialize scorecard with all references
        getTaskService().initializeScorecardWithAllReferences();

        // prefill input evaluations
        shouldProcessInputEvaluations |= evaluationMasterDataSubTab.isEvaluationTemplateChanged()
                || evaluationMasterDataSubTab.isScopeChanged();

        // On a new rating there are no contributions yet. For an existing one, a template change
        // clears all contributions, while a scope change alone clears only the dependent ones.
        if (!isNewRating) {
            // update contributions if evaluation template or scope are changed
            if (evaluationMasterDataSubTab.isEvaluationTemplateChanged()) {
                // check workflow if necessary
                getTaskService().checkWorkflow();

                getTaskService().clearContributions();
            } else if (evaluationMasterDataSubTab.isScopeChanged()) {
                getTaskService().clearDependentContributions();
            }
        }
        // Both change flags are reset here so the same edit is not processed twice. The template
        // flag is reset later, because prefillRolesByRules still needs to read it.
        evaluationMasterDataSubTab.setScopeChanged(false);

        // This is the generic draft save of the rating itself, as opposed to the task service
        // draft saves used by the other handlers.
        super.onDraftSave(DraftSaveTypeUtil.resolveTypeForButton(toolbarButton));

        //copy some extra model data from source evaluation
        if(isNewRating && sourceRating != null) {
            getTaskService().copyExtraData(sourceRating);
            sourceRating = null;
        }

        // should prefill roles according to the rules of another tabs
        if (isNewRating || evaluationMasterDataSubTab.isEvaluationTemplateChanged()) {
            getTaskService().prefillRolesByRules();
        }
        evaluationMasterDataSubTab.setEvaluationTemplateChanged(false);

        /**
         * Init all Subtabs
         */
        // re-initialize the wizard sub tabs with the draft saved data
        final List<IMSubTab> subTabs = getSubTabContainer().getSubTabs();
        // Only sub tabs implementing IEVAWizardSubTab reload their data. Other sub tabs keep
        // whatever they showed before the save.
        for (IMSubTab subTab : subTabs) {
            if (subTab instanceof IEVAWizardSubTab) {
                ((IEVAWizardSubTab) subTab).initSubTabData();
            }
        }


        // This step runs only for enhanced scorecards. When the exception is swallowed (no
        // button), the flag stays true and the assignment is retried on the next master-data save.
        // The analyzer is then refreshed with false in either case.
        if (getObject().isBasedOnEnhancedScorecard() && shouldProcessInputEvaluations) {
            try {
                // automatic mode for input evaluations
                getTaskService().processAssignInputEvaluationsAutomaticMode();
                getTaskService().draftSave();
                shouldProcessInputEvaluations = false;
            } catch (final NotEnoughPrimaryEvalutionsException e) {
                processNotEnoughPrimaryEvalutionsException(toolbarButton, e);
            }
            getAssignedPrimaryInputEvaluationsAnalyzer().prepareInputEvaluationsForRespondRules(getObject(), false);
        }

        // check when we should show the 'select input performance evaluation' subtab
        final boolean oldSelectValue = isSelectInputPerformanceEvaluationSubTabVisible;
        // Recomputed from the saved rating. For example, if the old value was false and the new
        // template has manual dependency rules, the value becomes true and the page reload below
        // is requested.
        isSelectInputPerformanceEvaluationSubTabVisible = evaluationService.ratingHasManualDependencyRules(getObject());

        // check when we should show the 'assign roles' subtab
        final boolean oldRoleValue = isAssignRolesSubTabVisible;
        isAssignRolesSubTabVisible = evaluationService.ratingHasRoles(getObject());

        // reload page if visibility of the subtab is changed
        if ((isSelectInputPerformanceEvaluationSubTabVisible != oldSelectValue
                || isAssignRolesSubTabVisible != oldRoleValue)
                && toolbarButton instanceof IMToolbarButton) {
            ((IMToolbarButton) toolbarButton)
                    .setRelatedComponentsOnSuccess(new IViewComponentReference[] { new PageReference() })
                    .setRelatedComponentsOnError(new IViewComponentReference[] { new PageReference() });
        }
    }

    /**
     * Pushes the user's chosen input evaluations per dependency rule into the rating, then
     * draft-saves through the task service.
     */
    private void onSelectInputPerformanceEvaluationSubTabDraftSave(
            final EVASelectInputPerformanceEvaluationSubTab selectInputPerformanceEvaluationSubTab,
            final IToolbarButton toolbarButton) {
        /**
         * safely reassociate rating object in case a participant was deleted in previous saves, but participant and
         * context were also removed from the persistence context...
         */
        getTaskService().reassociateRating();

        // process chosen performance evaluations
        final Map<EVADependencyRule, Set<Rating>> chosenInputEvaluations = selectInputPerformanceEvaluationSubTab
                .getChosenInputEvaluations();
        // If too few primary evaluations are chosen, the user may be offered the mark-as-NA
        // dialog. Otherwise the exception propagates and the draft save below is skipped.
        try {
            getTaskService().processAssignInputEvaluations(chosenInputEvaluations);
        } catch (final NotEnoughPrimaryEvalutionsException e) {
            processNotEnoughPrimaryEvalutionsException(toolbarButton, e);
        }

        getTaskService().draftSave();
    }

    /**
     * Saves every task deadline shown on the timeline and also schedules start notifications from
     * one of them.
     */
    private void onWorkflowTimelineSubTabDraftSave(final WorkflowTimelineSubTab workflowTimelineSubTab) {
        final List<ITaskDeadLine> taskDueDates = workflowTimelineSubTab.getTaskDueDates();

        // Only the first task named "Initiate_3" is used, and its deadline is taken as the
        // initiate start date. If no task has that name, no notifications are scheduled, but the
        // deadlines are still saved.
        for (final ITaskDeadLine taskDueDate : taskDueDates) {
            if (taskDueDate.getTaskName().equals("Initiate_3")) {
                // get initiate start date to schedule comingUp notifications
                notificationUtil.scheduleComingUpNotificationsForStart(getObject(), taskDueDate.getDeadLine());
                break;
            }
        }

        // The deadlines are stored against the rating's id and class pair through the workflow
        // facade before the rating is draft-saved.
        getTaskService().getWorkflowFacadeService().saveDeadLines(getObject().toIdClassPair(), taskDueDates);
        getTaskService().draftSave();
    }

    /**
     * Roles are reprocessed only when the tab's controls report a change. An unchanged tab is
     * reattached but not saved.
     */
    private void onAssignRolesSubTabDraftSave(final EVAAssignRolesSubTab evaAssignRolesSubTab) {
        /**
         * safely reassociate rating object in case a participant was deleted in previous saves, but participant and
         * context were also removed from the persistence context...
         */
        getTaskService().reassociateRating();

        if (evaAssignRolesSubTab.getControlContainer().isChanged()) {
            // The scorecard references are rebuilt before the roles are assigned, since
            // processAssignRoles works on the initialized scorecard.
            getTaskService().initializeScorecardWithAllReferences();

            final Map<EVAScorecardRole, Set<Account>> roleSetMap = evaAssignRolesSubTab.getScorecardRoleAccountsMap();
            getTaskService().processAssignRoles(roleSetMap);

            // clear cached weight of the entire evaluation
            for (final IMSubTab subtab : getSubTabContainer().getSubTabs()) {
                if (subtab instanceof EVAContributionAssignEvaluatorSubTab) {
                    ((EVAContributionAssignEvaluatorSubTab) subtab).clearWeightCache();
                    break;
                }
            }

            getTaskService().draftSave();
        }
    }

    /**
     * Evaluator wrappers go to the task service first, then the evaluator processor saves its own
     * pending changes. The weight cache is cleared so the next view recomputes the weights, and
     * then the rating is draft-saved.
     */
    private void onAssignEvaluatorSubTabDraftSave(final EVAContributionAssignEvaluatorSubTab assignEvaluatorSubTab) {
        /**
         * safely reassociate rating object in case a participant was deleted in previous saves, but participant and
         * context were also removed from the persistence context...
         */
        getTaskService().reassociateRating();

        getTaskService().processAssignEvaluators(assignEvaluatorSubTab.getEvaluatorWrappers());
        getEvaluatorProcessor().processSave();

        assignEvaluatorSubTab.clearWeightCache();

        getTaskService().draftSave();
    }

    /**
     * The sub tab flushes its own state first, and then the generic panel draft save runs with the
     * given type.
     */
    private void onRatingParticipantsSubTabDraftSave(final NewParticipantsBoxDecomposed ratingParticipantsSubTab,
            DraftSaveType saveType) {
        ratingParticipantsSubTab.onBeforeSave();
        super.onDraftSave(saveType);
    }

    /**
     * Completes the workflow task through the task service.
     */
    public void processFinish() {
        getTaskService().processFinish();
    }

    /**
     * Delegates to the task service's processFinish, the same call that processFinish makes.
     */
    public void processSchedule() {
        getTaskService().processFinish();
    }


    @Override
    public IEvaluatorProcessor getEvaluatorProcessor() {
        return getTaskService().getEvaluatorProcessor();
    }

    /**
     * Wires the participant store after the super call, once the sub tabs exist.
     */
    @Override
    public void onInit(Rating domainObject) {
        super.onInit(domainObject);
        setUpParticipantService();
    }

    /**
     * A new rating starts with input-evaluation processing pending. An existing one waits for a
     * change, a copy or an open to request it.
     */
    @Override
    public void onAfterInit() {
        super.onAfterInit();
        initAssignedPrimaryInputEvaluationsAnalyzer();
        isSelectInputPerformanceEvaluationSubTabVisible = evaluationService.ratingHasManualDependencyRules(getObject());
        isAssignRolesSubTabVisible = evaluationService.ratingHasRoles(getObject());
        shouldProcessInputEvaluations = getObject().isNew();
        setUpParticipantService();
    }

    /**
     * Visibility is recomputed because opening may load a rating with different rules or roles
     * than the one initialized.
     */
    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        isSelectInputPerformanceEvaluationSubTabVisible = evaluationService.ratingHasManualDependencyRules(getObject());
        isAssignRolesSubTabVisible = evaluationService.ratingHasRoles(getObject());
        setUpParticipantService();
    }

    /**
     * Opening by id always requests input-evaluation processing on the next master-data save.
     */
    @Override
    public void onOpen(Long id) {
        super.onOpen(id);
        initAssignedPrimaryInputEvaluationsAnalyzer();
        shouldProcessInputEvaluations = true;
        setUpParticipantService();
    }

    /**
     * Unlike the id variant, this overload neither prepares the analyzer nor requests
     * input-evaluation processing.
     */
    @Override
    public void onOpen(IDomainObject domainObject) {
        super.onOpen(domainObject);
        setUpParticipantService();
    }

    /**
     * The copied template is replaced by a freshly loaded one before the analyzer and visibility
     * are computed, because those steps read the template's rules.
     */
    @Override
    public void onAfterCopy() {
        super.onAfterCopy();

        // reload evaluation template after copy
        final EvaluationTemplate template = ((EvaTemplateLoaderImpl) evaluationTemplateLoader)
                .loadForAfterCopy(getObject().getEvaluationTemplate().getId());

        getObject().setEvaluationTemplate(template);

        // perform other steps to set the data
        initAssignedPrimaryInputEvaluationsAnalyzer();
        isSelectInputPerformanceEvaluationSubTabVisible = evaluationService.ratingHasManualDependencyRules(getObject());
        isAssignRolesSubTabVisible = evaluationService.ratingHasRoles(getObject());
        setUpParticipantService();
    }

    /**
     * Uses the "evaTask" icon key for this entity.
     */
    public IIcon getEntityIcon() {
        return new EntityIcon("evaTask");
    }

    /**
     * Uses the single-argument prepare call. The master-data save uses the two-argument form with
     * false.
     */
    protected void initAssignedPrimaryInputEvaluationsAnalyzer() {
        assignedPrimaryInputEvaluationsAnalyzer.prepareInputEvaluationsForRespondRules(getObject());
    }

    @Override
    public IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer() {
        return assignedPrimaryInputEvaluationsAnalyzer;
    }

    /**
     * Returns true when the rating uses an enhanced scorecard and at least one question that is
     * the target of a respond rule has no assigned primary evaluation and is not marked NA. For
     * example, a target question with an empty rating set that is not NA yields true. Non-enhanced
     * ratings always yield false, and the loop checks every reference without stopping early.
     */
    public boolean hasNotNACriterionsWithoutAssignedPrimaryEvaluations() {

        boolean has = false;

        if (getObject().isBasedOnEnhancedScorecard()) {
            for (final IQuestionReference questionReference : ((ScorecardTemplate) getObject().getQuestionnaire())
                    .getBasedOnQuestionnaire().getQuestionReferences()) {
                final EVADependencyRule dependencyRule = findEVADependencyRuleForQuestionReference(questionReference);

                if (dependencyRule != null) {
                    final boolean alreadyMarkedAsNA = this.getEvaluatorProcessor()
                            .isQuestionMarkedAsNA(questionReference);

                    final Set<Rating> ratingList = getAssignedPrimaryInputEvaluationsAnalyzer()
                            .getRatingListForDependencyRule(dependencyRule);

                    if (ratingList.isEmpty() && !alreadyMarkedAsNA) {
                        has = true;
                    }
                }
            }
            return has;
        }
        return has;
    }

    /**
     * Fills questionReferenceList with the uncovered, non-NA target questions. It returns true
     * only if respond rules exist and every such question allows NA. On the first question that
     * forbids NA it returns false at once, leaving the list partly filled. For example, with rules
     * and two uncovered questions that both allow NA, it returns true with both in the list.
     */
    public boolean canMarkedCriterionsAsNA(final List<IQuestionReference> questionReferenceList) {

        boolean can = false;

        if (getObject().isBasedOnEnhancedScorecard()) {

            // With no respond rules this starts as false, and nothing in the loop can change it to
            // true.
            can = ((ScorecardTemplate) getObject().getQuestionnaire()).getRespondRules().size() > 0;

            for (final IQuestionReference questionReference : ((ScorecardTemplate) getObject().getQuestionnaire())
                    .getBasedOnQuestionnaire().getQuestionReferences()) {
                final EVADependencyRule dependencyRule = findEVADependencyRuleForQuestionReference(questionReference);

                if (dependencyRule != null) {
                    final boolean alreadyMarkedAsNA = this.getEvaluatorProcessor()
                            .isQuestionMarkedAsNA(questionReference);

                    final Set<Rating> ratingList = getAssignedPrimaryInputEvaluationsAnalyzer()
                            .getRatingListForDependencyRule(dependencyRule);

                    if (ratingList.isEmpty() && !alreadyMarkedAsNA) {
                        if (!dependencyRule.getTargetQuestion().isAllowNA()) {
                            can = false;
                            return can;
                        }
                        questionReferenceList.add(questionReference);
                    }
                }
            }
            return can;
        }

        return can;
    }

    /**
     * Returns the first respond rule whose target pointer equals the question's pointer, or null
     * when no rule targets that question.
     */
    private EVADependencyRule findEVADependencyRuleForQuestionReference(final IQuestionReference questionReference) {
        EVADependencyRule evaDependencyRule = null;
        for (final EVADependencyRule dependencyRule : ((ScorecardTemplate) getObject().getQuestionnaire())
                .getRespondRules()) {
            if (questionReference.getQuestionPointer().equals(dependencyRule.getTargetQuestionPointer())) {
                evaDependencyRule = dependencyRule;
                break;
            }
        }
        return evaDependencyRule;
    }

    /**
     * Approve marks the questions as NA, saves the processor only for an existing rating, and
     * re-clicks the original button so the whole save runs again. Decline rethrows the original
     * exception from inside the dialog command.
     */
    private void showMarkCriterionsAsNADialog(final IToolbarButton toolbarButton,
            final NotEnoughPrimaryEvalutionsException ex, final List<IQuestionReference> questionReferenceList) {
        final IDecisionDialog markCriterionsAsNADialog = new DecisionDialog(
                "message.assignInputEvaluation.dialog.notEnough.title",
                "exception.initiate.task.input.evaluation.dialog.notEnough");
        markCriterionsAsNADialog.getApproveButton().setOnClickCommand(new ICommand() {
            @Override
            public void execute() {
                getEvaluatorProcessor().setNA(questionReferenceList);
                if (!getObject().isNew()) {
                    getEvaluatorProcessor().processSave();
                }
                toolbarButton.click();
            }
        });
        markCriterionsAsNADialog.getDeclineButton().setOnClickCommand(new ICommand() {
            @Override
            public void execute() {
                throw ex;
            }
        });
        markCriterionsAsNADialog.getCloseButton().setTitle("button.cancel");
        getMainFrame().showModalDialog((IMModalDialog) markCriterionsAsNADialog);
    }

    /**
     * With a null button (programmatic draft save), the shortage is ignored and the save
     * continues. If every uncovered question is already NA, or there are none, it also returns.
     * Otherwise it shows the NA dialog when marking is possible and always throws, which aborts
     * the current click.
     */
    private void processNotEnoughPrimaryEvalutionsException(final IToolbarButton toolbarButton,
            final NotEnoughPrimaryEvalutionsException ex) {
        if (toolbarButton == null) {
            return;
        }
        if (hasNotNACriterionsWithoutAssignedPrimaryEvaluations()) {
            final List<IQuestionReference> questionReferenceList = new ArrayList<>();
            if (canMarkedCriterionsAsNA(questionReferenceList)) {
                showMarkCriterionsAsNADialog(toolbarButton, ex, questionReferenceList);
            }
            throw ex;
        }
    }

    /**
     * Programmatic draft saves have no button, so the shortage handling in
     * processNotEnoughPrimaryEvalutionsException returns silently and no page reload is set.
     */
    @Override
    public void onDraftSave(DraftSaveType saveType) {
        onDraftSave(null, saveType);
    }

    public void setAssignedPrimaryInputEvaluationsAnalyzer(
            IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer) {
        this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;
    }

    /**
     * If several participants tabs exist, the last one's store wins, because the loop does not
     * break. If there is none, null is passed on. The same instance goes to the task service and
     * to every master-data sub tab, so they share one store.
     */
    private void setUpParticipantService() {
        IParticipantStoreStatefulService participantStoreService = null;
        for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                participantStoreService = ((NewParticipantsBoxDecomposed) subTab).getParticipantStoreService();
            }
        }
        getTaskService().setParticipantStoreService(participantStoreService);

        // set participant store service for other tabs which use this service (like master data subtab)
        for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof AbstractEVAEvaluationMasterDataSubTab) {
                ((AbstractEVAEvaluationMasterDataSubTab) subTab).setParticipantStoreService(participantStoreService);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param dto
     *            {@link IncompleteObjectProvidedDataDTO}
     */
    @Override
    public void provideIncompleteRequestDTO(IncompleteObjectProvidedDataDTO dto) {
        // The DTO is applied lazily. The listener fires once after the next draft save, when the
        // rating has been saved, prefills the special participants, then clears the field and
        // removes itself.
        this.incompleteDataDTO = dto;
        addDraftSaveListener(new IDraftSaveListener() {

            @Override
            public void onBeforeDraftSave(DraftSaveType saveType) {
                // Do nothing
            }

            @Override
            public void onAfterDraftSave(DraftSaveType saveType) {
                getTaskService()
                        .prefillSpecialParticipantsFromIncompleteData(WizardInitiateEvaluationFormPanel.this.incompleteDataDTO);
                WizardInitiateEvaluationFormPanel.this.incompleteDataDTO = null;
                removeDraftSaveListener(this);
            }
        });
    }

    public IncompleteObjectProvidedDataDTO getIncompleteDataDTO() {
        return incompleteDataDTO;
    }

    /**
     * Closing the wizard with unsaved changes shows a dialog warning that the changes will be
     * lost.
     */
    protected IMModalDialog createSaveChangesDialog() {
        return new LoseChangesIfCloseWizardDialog();
    }

    /**
     * The evaluator processor tracks its own changes, so it is reset together with the panel;
     * otherwise its changes would still count as unsaved.
     */
    @Override
    protected void resetChangedStatus() {
        super.resetChangedStatus();
        this.getEvaluatorProcessor().resetChangedStatus();
    }

    /**
     * The passed flag lets the dialog mark the step as confirmed. The BusinessException is always
     * thrown after the dialog is shown, so the caller's click is cancelled until the user
     * confirms.
     */
    private void createConfirmDialog(final IToolbarButton toolbarButton, MutableBoolean subTabChecked, String message) {
        final ConfirmationDialog confirmation = new EvaConfirmStepDialog(message,
                toolbarButton, subTabChecked);
        getMainFrame().showModalDialog(confirmation);
        throw new BusinessException();

    }
}
