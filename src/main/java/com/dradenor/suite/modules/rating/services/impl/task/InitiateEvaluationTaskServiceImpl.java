/*
 * Runs the initiate step of a rating's workflow. It checks the rating, prepares its evaluator,
 * coordinator and dependent contributions, and then finishes the workflow task, or suspends it
 * when an automatic start fails. Most methods act on the domain object held by the multi-step task
 * base class, cast to Rating, and hand the work to the injected initiate-rating service, the
 * rating validator, the evaluator and coordinator processors or the participant store.
 * processFinish runs one fixed chain before it finishes the task, and doAutoStart runs a similar
 * chain with no user input. Other methods copy deadlines and question assignments from an earlier
 * rating, turn scorecard-role rules into account assignments, and prefill scope and participants
 * from incomplete provided data.
 */
package com.dradenor.suite.modules.rating.services.impl.task;

import com.google.common.base.Objects;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.notification.util.NotificationUtil;
import com.dradenor.suite.modules.rating.services.EvaAssignSpecialParticipantStrategy;
import com.dradenor.suite.modules.rating.services.EvaContributionRolePersonDependencyService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.InitiateAbstractRatingService;
import com.dradenor.suite.modules.rating.services.InitiateEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.AccountRuleUtilService;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.AccountRuleWrapper;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.EVAProcessorsFactory;
import com.dradenor.suite.modules.rating.services.processor.ICoordinatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;
import com.dradenor.suite.modules.rating.services.validators.RatingValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Task service for the initiate step, generic in the Rating subtype it handles. Each call reads
 * the base class's current domain object, so a task instance serves one rating at a time. The
 * participant store and the initiate-rating service come in through setters rather than
 * autowiring, and several methods fail if either is unset.
 */
public class InitiateEvaluationTaskServiceImpl<R extends Rating>
        extends AbstractMultiStepTaskService<R>
        implements InitiateEvaluationTaskService<R> {

    /**
     * Used to list all responder contributions of the rating, both when deciding whether to score
     * and when copying from a source rating.
     */
    protected ResponderContributionService<IAbstractResponderContribution> responderContributionService;
    /**
     * Provides the primary-rating id string for the "primaryRatings" workflow variable and the
     * per-question hard-fact and respond-rule checks used when copying contributions.
     */
    protected EvaluationService evaluationService;
    /**
     * Processes dependent contributions in processAutomaticDependentContribution. Loading them is
     * done by the separate dependentContributionService field.
     */
    protected EVADependentContributionService evaDependentContributionService;
    /**
     * Lazily filled cache of the rating's dependent contributions. It stays null until the first
     * call to getDependentResponderContributions and is never reloaded afterwards by this class.
     */
    private Set<EVADependentContribution> dependentResponderContributions;

    /**
     * Loaders are injected by domain class. Several methods cast them to their concrete loader
     * implementations to reach initialization methods, so the injected objects must be of those
     * types or a ClassCastException follows.
     */
    @Operator(value = Rating.class)
    private Loader<Rating> ratingLoader;
    @Operator(value = RatingContribution.class)
    private Loader<RatingContribution> ratingContributionLoader;
    @Operator(value = ScorecardTemplate.class)
    private Loader<ScorecardTemplate> scorecardTemplateLoader;
    /**
     * Has the same type as evaluationService but is set on its own through setInquiryService. It
     * is used only for score calculation, so it must be set before
     * calculateScoreForAutomaticContributions runs.
     */
    private EvaluationService inquiryService;
    @Autowired
    private FollowupRequestActionService followupRequestActionService;
    private InitiateAbstractRatingService<Rating> initiateAbstractRatingService;
    /**
     * Injected by bean name and used only to load the dependent contributions that the cache field
     * holds.
     */
    @Resource(name = "evaDependentContributionService")
    private EVADependentContributionService dependentContributionService;
    
    @Autowired
    private EvaContributionRolePersonDependencyService contributionRolePersonDependencyService;
    @Autowired
    private AccountRuleUtilService accountRuleUtil;
    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;
    @Autowired
    private WorkflowUtil workflowUtil;
    @Autowired
    private EVAProcessorsFactory processorsFactory;

    /**
     * Stateful participant store shared with the initiate-rating service through
     * setParticipantStoreService. Participant methods such as initParticipants and
     * prefillScopeFromIncompleteData need it set first.
     */
    private IParticipantStoreStatefulService participantStoreService;
    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    @Autowired
    private RatingValidator ratingValidator;
    @Autowired
    private NotificationUtil notificationUtil;
    @Autowired
    private SeriesService seriesService;

    public final Logger logger = Log.getLogger(getClass());

    /**
     * The type parameter's Class cannot be named directly, so Rating.class is passed through a raw
     * Class cast. This is an unchecked conversion that is only correct when R is Rating itself.
     */
    protected InitiateEvaluationTaskServiceImpl() {
        this((Class<R>) (Class) Rating.class);
    }

    protected InitiateEvaluationTaskServiceImpl(Class<R> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    public void processFinish() {
        // Mandatory roles are checked first, so a rating without a releaser or initiator throws
        // before any contribution, variable or score is changed.
        checkResponsibleAndReleaser((Rating) getDomainObject());

        // Only ratings whose type does not use internal evaluators get the external-type
        // validation.
        if (!getRatingType().isInternalEvaluatorsMode()) {
            validateExternalType();
        }

        // Hard-fact evaluation runs before the score step below. That step only calculates when
        // some contribution is already finished.
        processAutomaticEvaluationForHardFactContributions(getDomainObject());
        changeStatusOnStartEvaluation();

        // Uses the cached dependent contributions, which are loaded from the store on the first
        // call.
        processAutomaticDependentContribution();

        calculateScoreForAutomaticContributions();
        // The rating is merged back only when scoring produced question or chapter scores. With no
        // finished contribution both maps stay as they were and no merge happens.
        if (!((Rating) getDomainObject()).getQuestionsScores().isEmpty()
                || !((Rating) getDomainObject()).getChaptersScores().isEmpty()) {
            getDAO().merge(getDomainObject());
        }

        if (getRatingType().getNotificationBundle() != null) {
            // LockMode.NONE reloads the bundle's state from the database without taking a lock, so
            // the type's notification bundle is current when the task finishes.
            getDAO().refresh(getRatingType().getNotificationBundle(), LockMode.NONE);
        }

        // The primary-ratings variable is only considered when the rating has a dependency record
        // collection at all.
        if (((Rating) getDomainObject()).getDependencyRecords() != null) {
            processDependencyRecords();
        }

        // Finishing the task is the last step, so any exception thrown above leaves the task open.
        finishTask(getWorkflowTask(), null);
    }

    @Override
    public void processAutomaticDependentContribution() {
        // Hands the rating and the cached dependent contribution set to the dependent-contribution
        // service, which does the processing.
        evaDependentContributionService.processDependentContributions((Rating) getDomainObject(),
                getDependentResponderContributions());
    }

    /**
     * Writes the evaluator and coordinator contribution ids into the same two workflow variables
     * that prefillWorkflowTaskVariables and doAutoStart set, taking the ids from the
     * initiate-rating service.
     */
    protected void changeStatusOnStartEvaluation() {
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "eContributionSet",
                initiateAbstractRatingService.getEvaluatorContributionIds((Rating) getDomainObject()));
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "contributionCoordinator",
                initiateAbstractRatingService.getCoordinatorContributionIds((Rating) getDomainObject()));

    }

    /**
     * Same variables as a finished initiate task: the evaluator and coordinator contribution ids
     * and, if any, the primary ratings.
     */
    @Override
    public void prefillWorkflowTaskVariables(IWorkflowTask workflowTask, Rating rating) {
        getWorkflowFacadeService().setVariableValue(workflowTask, "eContributionSet",
                initiateAbstractRatingService.getEvaluatorContributionIds(rating));
        getWorkflowFacadeService().setVariableValue(workflowTask, "contributionCoordinator",
                initiateAbstractRatingService.getCoordinatorContributionIds(rating));
        String primaryRatings = evaluationService.getPrimaryRatingIdString(rating);
        // A null id string means no primary ratings, and in that case the variable is left
        // untouched rather than set to null.
        if (primaryRatings != null) {
            getWorkflowFacadeService().setVariableValue(workflowTask, "primaryRatings", primaryRatings);
        }
    }

    private void processDependencyRecords() {
        // Same primary-ratings handling as in prefillWorkflowTaskVariables, but for the current
        // task and domain object.
        String primaryRatings = evaluationService.getPrimaryRatingIdString((Rating) getDomainObject());
        if (primaryRatings != null) {
            getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "primaryRatings", primaryRatings);
        }
    }

    @Override
    public void calculateScoreForAutomaticContributions() {
        // Loads the rating's contributions without initialising them. Only their status is read
        // here.
        Collection<IAbstractResponderContribution> abstractResponderContributions = responderContributionService
                .getResponderContributionsForInquiryWithoutInitialisation(((IAbstractInquiry) getDomainObject()));
        // calculate the score once if any contribution is already finished
        for (IAbstractResponderContribution abstractResponderContribution : abstractResponderContributions) {
            // calculateScore works on the whole rating, so one finished contribution is enough and
            // the loop stops at the first. For statuses OPEN, FINISHED, FINISHED it calls
            // calculateScore once. With an empty collection or no finished contribution it never
            // scores.
            if (abstractResponderContribution.getStatus().equals(ContributionStatus.FINISHED)) {
                inquiryService.calculateScore((Rating) getDomainObject());
                break;
            }
        }
    }

    @Override
    @Transactional
    protected List<String> draftSaveInternal() {
        // The attached follow-up request is saved only while the rating is still new, before the
        // status change and the base-class save.
        if (((Rating) getDomainObject()).isNew()) {
            saveAttachedFollowupRequest(getDomainObject());
        }
        // Every draft save sets the status again, so a draft always returns to the status chosen
        // by the hook below.
        changeRatingStatusOnDraftSave();

        // The presentation score takes its percentage flag and decimal count from the criteria
        // set. Without a criteria set those settings are left as they are.
        if (((Rating) getDomainObject()).getCriteriaSet() != null) {
            ((Rating) getDomainObject()).getPresentationScore()
                    .setShowPercentage(((Rating) getDomainObject()).getCriteriaSet().isShowPercentage());
            ((Rating) getDomainObject()).getPresentationScore()
                    .setNumberOfDecimals(((Rating) getDomainObject()).getCriteriaSet().getNumberDecimals());
        }

        List<String> result = super.draftSaveInternal();
        return result;
    }

    /**
     * Overridable hook. By default it marks the rating CREATED.
     */
    protected void changeRatingStatusOnDraftSave() {
        ((Rating) getDomainObject()).setStatus(InquiryStatus.CREATED);
    }

    @Override
    public void validateAssignEvaluators() {
        // Assignment validation is done by the initiate-rating service against the current domain
        // object.
        initiateAbstractRatingService.validateAssignEvaluators((Rating)getDomainObject());
    }

    /**
     * This overload and the ones below pass either the current domain object or a given rating to
     * the rating validator, which does the checks and throws on failure.
     */
    @Override
    public void validateMasterData() {
        ratingValidator.validateMasterData((Rating) getDomainObject());
    }

    @Override
    public void validateMasterData(Rating rating) {
        ratingValidator.validateMasterData(rating);
    }

    @Override
    public void validateParticipants() {
        ratingValidator.validateParticipants((Rating) getDomainObject());
    }

    @Override
    public void validateParticipants(Rating rating) {
        ratingValidator.validateParticipants(rating);
    }

    @Override
    public void validateSpecialParticipants() {
        // Checks only the special participants, not the full participant set.
        ratingValidator.validateSpecialParticipantsOnly((Rating) getDomainObject());
    }
    
    @Override
    public IEvaluatorProcessor getEvaluatorProcessor() {
    	// The processor comes from the initiate-rating service for the current rating. Callers
    	// such as removeHumanNaContribution ask for it again on each use.
    	return initiateAbstractRatingService.getEvaluatorProcessor((Rating)getDomainObject());
    }
    
    @Override
    public ICoordinatorProcessor getCoordinatorProcessor() {
    	return initiateAbstractRatingService.getCoordinatorProcessor((Rating)getDomainObject());
    }

    @Override
    public void processAssignEvaluators(HashMap<IAbstractReference, CEVACriterionNode> wrapperList) {
        initiateAbstractRatingService.processAssignEvaluators(wrapperList, (Rating) getDomainObject());
    }

    @Override
    @Transactional
    public void prefillRolesByRules() {
        // Prefilling runs only for ratings based on an enhanced scorecard whose type uses internal
        // evaluators. Otherwise the method does nothing.
        if (((Rating) getDomainObject()).isBasedOnEnhancedScorecard() && getRatingType().isInternalEvaluatorsMode()) {
            ((ScorecardTemplateLoaderImpl) this.scorecardTemplateLoader).initializeForPrefillRoles((ScorecardTemplate) ((Rating) getDomainObject()).getQuestionnaire());
            // The scorecard template is prepared through its loader first, and then the rule
            // wrappers, each pairing a scorecard rule with accounts, are built for the rating.
            List<AccountRuleWrapper> rules = this.accountRuleUtil.createRuleWrapper((Rating) getDomainObject());

            this.prifillRolesByRules(rules);
        }
    }

    @Override
    public void processAssignEvaluators(Collection<AccountRuleWrapper> wrapperList) {
        // Unlike prefillRolesByRules, this path checks only the enhanced-scorecard flag and not
        // the internal-evaluators mode.
        if (((Rating) getDomainObject()).isBasedOnEnhancedScorecard()) {
            this.prifillRolesByRules(wrapperList);
        }
    }

    private void prifillRolesByRules(Collection<AccountRuleWrapper> rules) {
        // Every role of the scorecard template starts with an empty account set, so roles that no
        // rule matches are still passed to assignRoles, with no accounts.
        Set<EVAScorecardRole> roleSet = ((ScorecardTemplate) ((Rating) getDomainObject()).getQuestionnaire()).getScorecardRoles();
        Map<EVAScorecardRole, Set<Account>> scorecardRolePersonsMap = new HashMap<>();

        for (EVAScorecardRole scorecardRole : roleSet) {
            scorecardRolePersonsMap.put(scorecardRole, new HashSet<>());
        }

        for (AccountRuleWrapper ruleWrapper : rules) {
            EVAScorecardRule rule = ruleWrapper.getEvaScorecardRule();
            EVAScorecardRole role = rule.getScorecardRole();
            Set<Account> accounts = ruleWrapper.getAccounts();

            // Accounts from several rules for the same role merge into one set, so duplicates
            // collapse. For example, rules giving role R the accounts {x, y} and {y, z} yield R →
            // {x, y, z}. Each rule's role must be one of the template's roles, because only those
            // have map entries.
            scorecardRolePersonsMap.get(role).addAll(accounts);
        }
        this.assignRoles(scorecardRolePersonsMap);
    }

    @Override
    @Transactional
    public boolean processAssignRoles(Map<EVAScorecardRole, Set<Account>> roleSetMap) {
        // A rating that is not based on an enhanced scorecard is left unchanged and false is
        // returned. Otherwise the result is true.
        if (!((Rating) getDomainObject()).isBasedOnEnhancedScorecard()) {
            return false;
        }

        boolean isAnyChanges = true;
        // The initiate-rating service is refreshed before anything is removed.
        initiateAbstractRatingService.refresh();

        // Existing human evaluator and NA contributions are detracted first, so the given map
        // replaces the earlier assignment instead of adding to it.
        removeHumanNaContribution();
        assignRoles(roleSetMap);

        return isAnyChanges;
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
    public void initializeScorecardWithAllReferences() {
        ((RatingLoaderImpl) this.ratingLoader)
                .initializeScorecardForEvaluationTemplateWithReferences(((Rating) getDomainObject()).getEvaluationTemplate());
    }

    protected void assignRoles(Map<EVAScorecardRole, Set<Account>> roleSetMap) {
        // Saving is delegated together with the evaluator processor, which the dependency service
        // uses for the contributions it creates or changes.
        this.contributionRolePersonDependencyService.saveAssignedContributionByRoles(roleSetMap, (Rating) getDomainObject(), getEvaluatorProcessor());
    }

    @Override
    @Deprecated
    public void clearAssignedRoles() {
        // Keeps only the role-person dependencies whose base account responds to some human
        // contribution of the evaluator processor. For example, with dependencies for accounts a
        // and b and a human contribution only from a, b's dependency is removed.
        Set<EvaluationRolePersonDependency> rolePersonDependencies = ((Rating) getDomainObject()).getEvaluationRolePersonDependencies();
        IEvaluatorProcessor evaProcessor = getEvaluatorProcessor();
        Iterator<EvaluationRolePersonDependency> roleDependencyIterator = rolePersonDependencies.iterator();

        while (roleDependencyIterator.hasNext()) {
            EvaluationRolePersonDependency roleEvaluator = roleDependencyIterator.next();
            Account account = roleEvaluator.getBaseAccount();
            // The processor's contributions are fetched again for each dependency. Non-human
            // contributions are skipped.
            Collection<IAbstractResponderContribution> contributions = evaProcessor.getResponderContributions();
            boolean found = false;

            for (IAbstractResponderContribution responderContribution : contributions) {
                if (!(responderContribution instanceof IHumanResponderContribution)) {
                    continue;
                }
                IHumanResponderContribution humanContribution = (IHumanResponderContribution) responderContribution;
                if (humanContribution.getRespondedBy().equals(account)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Removal goes through the iterator, so the set can shrink during iteration
                // without a ConcurrentModificationException.
                roleDependencyIterator.remove();
            }
        }
    }

    @Override
    public void processAssignInputEvaluationsAutomaticMode() {
        // Delegates the automatic input-evaluation assignment with the flag false. doAutoStart
        // calls this for enhanced-scorecard ratings.
        initiateAbstractRatingService.processAssignInputEvaluationsAutomaticMode((Rating) getDomainObject(), false);
    }

    @Override
    public void processAssignInputEvaluations(Map<EVADependencyRule, Set<Rating>> dependencyRuleEvaluationListMap) {
        initiateAbstractRatingService.processAssignInputEvaluations((Rating) getDomainObject(),
                dependencyRuleEvaluationListMap);
    }


    @Override
    public void reassociateRating() {
        getDAO().reassociate(getDomainObject());
    }

    /**
     * isAssignableFrom on the runtime class keeps RatingContribution and its subclasses, the same
     * test as instanceof.
     */
    protected Collection<IAbstractResponderContribution> getEvaluatorResponderContribution() {
        Collection<IAbstractResponderContribution> evaluatorResponderCollection = new ArrayList<>();
        for (IAbstractResponderContribution responderContribution : initiateAbstractRatingService
                .getAbstractResponderContributionCollection((Rating) getDomainObject())) {
            if (RatingContribution.class.isAssignableFrom(responderContribution.getClass())) {
                evaluatorResponderCollection.add(responderContribution);
            }
        }
        return evaluatorResponderCollection;
    }

    /**
     * Same filter, narrowed to contributions whose responder is in accounts, matched with contains
     * and therefore by Account equality. An empty accounts collection yields an empty result.
     */
    protected Collection<IAbstractResponderContribution> getEvaluatorResponderContribution(Collection<Account> accounts) {
        Collection<IAbstractResponderContribution> evaluatorResponderCollection = new ArrayList<>();
        for (IAbstractResponderContribution responderContribution : initiateAbstractRatingService
                .getAbstractResponderContributionCollection((Rating) getDomainObject())) {
            if (RatingContribution.class.isAssignableFrom(responderContribution.getClass())) {
                if (accounts.contains(((RatingContribution) responderContribution).getRespondedBy())) {
                    evaluatorResponderCollection.add(responderContribution);
                }
            }
        }
        return evaluatorResponderCollection;
    }

    protected Collection<EVADependentContribution> getDependentResponderContributions() {
        // The first call loads and copies the store's contributions into a HashSet. Every later
        // call returns that same set, including any changes the processing made to it.
        if (dependentResponderContributions == null) {
            dependentResponderContributions = new HashSet<>();
            dependentResponderContributions.addAll(dependentContributionService.loadDependentContributions((Rating) getDomainObject()));
        }
        return dependentResponderContributions;
    }

    /**
     * Collects the NA responder contributions among all of the rating's contributions.
     * removeHumanNaContribution uses the result only to decide its return value.
     */
    private Collection<NARatingResponderContribution> getNaRatingResponderContributions() {
        Collection<NARatingResponderContribution> naContributionCollection = new ArrayList<>();
        for (IAbstractResponderContribution responderContribution : initiateAbstractRatingService
                .getAbstractResponderContributionCollection((Rating) getDomainObject())) {
            if (NARatingResponderContribution.class.isAssignableFrom(responderContribution.getClass())) {
                naContributionCollection.add((NARatingResponderContribution) responderContribution);
            }
        }
        return naContributionCollection;
    }

    @Required
    public void setResponderContributionService(ResponderContributionService<IAbstractResponderContribution> responderContributionService) {
        this.responderContributionService = responderContributionService;
    }

    @Required
    public void setEvaluationService(EvaluationService evaluationService) {
        this.evaluationService = evaluationService;
    }

    @Required
    public void setEvaDependentContributionService(
            EVADependentContributionService evaDependentContributionService) {
        this.evaDependentContributionService = evaDependentContributionService;
    }

    @Override
    @Transactional
    public void processAutomaticEvaluationForHardFactContributions(R rating) {
        // The interface overload passes a null contribution collection. The overload below passes
        // a caller's collection through unchanged.
        initiateAbstractRatingService.processAutomaticEvaluationForHardFactContributions(rating, null);
    }
    
    @Transactional
    public void processAutomaticEvaluationForHardFactContributions(R rating, Collection<IAbstractResponderContribution> contributionCollection) {
        initiateAbstractRatingService.processAutomaticEvaluationForHardFactContributions(rating, contributionCollection);
    }
    
    @Transactional
    public void deleteMisplacedHardfactAnswers(IAbstractResponderContribution contribution) {
    	initiateAbstractRatingService.deleteMisplacedHardfactAnswers(contribution);
    }

    @Override
    public void deleteExternalUserContributions() {
        // The flush writes the deletions to the database at once, so later queries in the same
        // session do not see the removed contributors.
        initiateAbstractRatingService.deleteExternalUserContributor((Rating) getDomainObject());
        getDAO().flush();
    }

    @Override
    public void checkResponsibleAndReleaser(Rating rating) {
        // Counts only participants that are not deleted and that hold the role at the top level.
        boolean hasReleaser = participantStoreStatelessService.has(rating,
                ParticipantsWalkerBuilder.isNotDeletedFilter(
                        ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(EvaRatingParticipantRole.RELEASER)));
        // The releaser is checked first. A rating missing both roles therefore reports "Releaser".
        if (!hasReleaser) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.mandatory.role.not.assigned")
                            .setSubstitutor(new SimpleSubstitutor("Releaser")));
        }

        // The INITIATOR role is reported to the user with the label "Responsible".
        boolean hasInitiator = participantStoreStatelessService.has(rating,
                ParticipantsWalkerBuilder.isNotDeletedFilter(
                        ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(EvaRatingParticipantRole.INITIATOR)));
        if (!hasInitiator) {
            throw new ValidationBusinessException(
                    new TranslatableLabel("message.exception.mandatory.role.not.assigned")
                            .setSubstitutor(new SimpleSubstitutor("Responsible")));
        }
    }

    protected void validateExternalType() {
        // Only called for ratings whose type does not use internal evaluators. The check itself
        // lives in the initiate-rating service.
        initiateAbstractRatingService.validateExternalType((Rating)getDomainObject());
    }

    @Override
    public void deleteExternalParticipantsOnDraftSave() {
        // the participant store has to be initialized before removing from it
        if (!participantStoreService.isInitialized()) {
            participantStoreService.initialize((IParticipantsSupport) getDomainObject());
        }
        // Removes external participants of any role at the top level from the stateful store.
        participantStoreService.remove(
                ParticipantsWalkerBuilder.isExternalFilter(ParticipantsWalkerBuilder.isTopLevelAnythingFilter()));
    }

    private boolean removeHumanNaContribution() {
        boolean foundContr = false;
        // Both lists are taken before any detracting, so the result shows what existed at the
        // start. True means some evaluator or NA contribution was present.
        Collection<IAbstractResponderContribution> responderContributions = getEvaluatorResponderContribution();
        Collection<NARatingResponderContribution> naRatingResponderContributions = getNaRatingResponderContributions();
        if (responderContributions != null && !responderContributions.isEmpty()) {
            foundContr = true;
        }

        for (IAbstractResponderContribution contribution : responderContributions) {
            if (contribution instanceof IHumanResponderContribution) {
                Account delAccount = ((IHumanResponderContribution) contribution).getRespondedBy();
                // Every human responder's account is detracted from the evaluator processor.
                // Non-human evaluator contributions are passed over.
                getEvaluatorProcessor().detractEvaluator(delAccount);
            }
        }
        // clean NA
        getEvaluatorProcessor().detractNA();

        if (!responderContributions.isEmpty() || !naRatingResponderContributions.isEmpty()) {
            foundContr = true;
        }
        return foundContr;
    }

    public void setInquiryService(EvaluationService inquiryService) {
        this.inquiryService = inquiryService;
    }

    public EvaluationService getInquiryService() {
        return inquiryService;
    }

    @Override
    protected IBusinessProcessDefinition getBusinessProcessDefinition(final IWorkflowObject workflowObject) {
        // Returns the first process definition available for Rating whose identity equals the
        // rating type's workflow, or null when none matches.
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        Collection<IBusinessProcessDefinition> processes = workflowFacadeService.getAvailableProcessDefinitions(Rating.class);
        for (IBusinessProcessDefinition process : processes) {
            if (process.getIdentity().equals(getRatingType().getWorkflow())) {
                return process;
            }
        }
        return null;
    }

    @Override
    public String getTaskName() {
        // This task name is also what doAutoStart looks for among the deadlines when scheduling
        // start notifications.
        return "Initiate_3";
    }

    private void saveAttachedFollowupRequest(DomainObject followupObject) {
        followupRequestActionService.saveAttachedFollowupRequest(followupObject);
    }

    @Required
    public void setInitiateAbstractRatingService(InitiateAbstractRatingService<Rating> initiateAbstractRatingService) {
        this.initiateAbstractRatingService = initiateAbstractRatingService;
    }

    protected InitiateAbstractRatingService<Rating> getInitiateAbstractRatingService() {
        return initiateAbstractRatingService;
    }

    protected RatingType getRatingType() {
        // Null when there is no domain object or the rating has no evaluation template.
        if (getDomainObject() != null && ((Rating) getDomainObject()).getEvaluationTemplate() != null) {
            return ((Rating) getDomainObject()).getEvaluationTemplate().getType();
        }

        return null;
    }

    @Override
    public void refresh() {
        // Delegates to the initiate-rating service, the same refresh that processAssignRoles
        // performs.
        getInitiateAbstractRatingService().refresh();
    }

    @Override
    @Transactional
    public void copyExtraData(Long sourceRatingId) {
        // Deadlines are always copied. Contributions are copied only under the conditions checked
        // in copyContributions.
        Rating source = ratingLoader.load(sourceRatingId);

        copyDeadLines(source);
        copyContributions(source);
    }

    private void copyDeadLines(Rating source) {
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        List<ITaskDeadLine> sourceDeadLines = workflowFacadeService.getDeadLines(source.toIdClassPair());
        List<ITaskDeadLine> targetDeadLines = workflowFacadeService.getDeadLines(getDomainObject().toIdClassPair());

        // Deadlines are matched by task name, and only the first target with that name is updated.
        // For example, with source deadlines A and B and targets A and C, target A takes the
        // source value, C keeps its own, and B is ignored.
        for (ITaskDeadLine sourceDeadLine : sourceDeadLines) {
            for (ITaskDeadLine targetDeadLine : targetDeadLines) {
                if (sourceDeadLine.getTaskName().equals(targetDeadLine.getTaskName())) {
                    targetDeadLine.setDeadLine(sourceDeadLine.getDeadLine());
                    break;
                }
            }
        }

        // The whole target list, changed or not, is saved back to the current rating's process.
        workflowFacadeService.saveDeadLines(getDomainObject().toIdClassPair(), targetDeadLines);
    }

    private void copyContributions(Rating source) {
        // Contributions are copied only between ratings that share an evaluation template.
        if (!source.getEvaluationTemplate().equals(getDomainObject().getEvaluationTemplate())) {
            return;
        }

        // Enhanced-scorecard ratings whose template has respond roles are skipped, so nothing is
        // copied there.
        if (getDomainObject().isBasedOnEnhancedScorecard()
                && !((ScorecardTemplate) getDomainObject().getQuestionnaire()).getRespondRoles().isEmpty()) {
            return;
        }

        // External evaluators are copied only when both ratings have an equal supplier. Guava's
        // Objects.equal treats two null suppliers as equal.
        boolean copyExternalEvaluators = Objects.equal(source.getSupplier(), getDomainObject().getSupplier());

        ((RatingLoaderImpl) this.ratingLoader).initializeScorecardAndReferences(source);
        // The source scorecard is used as the historized slice valid on the source's creation
        // date, so question references match what the source was evaluated against.
        CriteriaSet sourceScorecard = historizableObjectUtil.getFilteredObjectSliceOnDate(source.getCriteriaSet(), source.getCreatedDate());
        CriteriaSet destinationScorecard;
		// The branch follows the source's enhanced flag. For enhanced ratings, the destination's
		// questions come from the questionnaire its scorecard template is based on.
		if (source.isBasedOnEnhancedScorecard()) {
			destinationScorecard = (CriteriaSet) ((ScorecardTemplate) getDomainObject().getQuestionnaire()).getBasedOnQuestionnaire();
		} else {
			destinationScorecard = (CriteriaSet) getDomainObject().getQuestionnaire();
		}
        
        Collection<IAbstractResponderContribution> abstractResponderContributionCollection = responderContributionService.getResponderContributionsForInquiry(source);
        ((RatingContributionLoaderImpl) this.ratingContributionLoader).initializeContributions(abstractResponderContributionCollection);
        IEvaluatorProcessor sourceEvaluationProcessor = processorsFactory.getEvaluatorProcessor(source, abstractResponderContributionCollection, null);
        ICoordinatorProcessor sourceCoordinatorProcessor = processorsFactory.getCoordinatorProcessor(source, abstractResponderContributionCollection, null);
        IEvaluatorProcessor destinationEvaluationProcessor = initiateAbstractRatingService.getEvaluatorProcessor((Rating) getDomainObject());
        ICoordinatorProcessor destinationCoordinatorProcessor = initiateAbstractRatingService.getCoordinatorProcessor((Rating) getDomainObject());

        // Questions are paired by question pointer, not by reference, because the source and
        // destination scorecards hold distinct reference objects.
        for (IQuestionReference sourceQuestionReference : sourceScorecard.getQuestionReferences()) {
            Collection<Account> sourceQuestionEvaluators = sourceEvaluationProcessor.getQuestionEvaluators(sourceQuestionReference);
            Collection<Account> sourceQuestionCoordinators = sourceCoordinatorProcessor.getQuestionCoordinators(sourceQuestionReference);
            if (sourceQuestionEvaluators.isEmpty() && sourceQuestionCoordinators.isEmpty()) {
                // A question with no evaluators and no coordinators only carries over its NA flag.
                // All destination references with the same pointer are marked, and setNA also
                // receives an empty collection when none match.
                if (sourceEvaluationProcessor.isQuestionMarkedAsNA(sourceQuestionReference)) {
                    Collection<IQuestionReference> collectionOfQuestions = new ArrayList<IQuestionReference>();
                    
                    for (IQuestionReference destinationQuestionReference : destinationScorecard.getQuestionReferences()) {
                        if (destinationQuestionReference.getQuestionPointer().equals(sourceQuestionReference.getQuestionPointer())) {
                        	collectionOfQuestions.add(destinationQuestionReference);
                        }
                    }
                    destinationEvaluationProcessor.setNA(collectionOfQuestions);
                }
            } else {
                for (IQuestionReference destinationQuestionReference : destinationScorecard.getQuestionReferences()) {
                    // Assignments are skipped when the source question has a hard fact without an
                    // evaluator or the destination question has a respond rule.
                    if (destinationQuestionReference.getQuestionPointer().equals(sourceQuestionReference.getQuestionPointer()) &&
                    		!evaluationService.isQuestionHasHardfactWithoutEvaluator(sourceQuestionReference, getDomainObject().getQuestionnaire()) &&
                    		!evaluationService.isQuestionHasRespondRule(destinationQuestionReference, getDomainObject().getQuestionnaire())) {
                        for (Account evaluator : sourceQuestionEvaluators) {
                            // && binds tighter than ||, so internal evaluators are always copied
                            // and external ones only when the suppliers match. Each keeps its
                            // source weight for the question.
                            if (evaluator.isInternal() || copyExternalEvaluators && evaluator.isExternal()) {
                                BigDecimal weight =
                                        sourceEvaluationProcessor.getEvaluatorWeight(evaluator, sourceQuestionReference);
                                destinationEvaluationProcessor.assignEvaluator(evaluator, destinationQuestionReference, weight);
                            }
                        }
                        for (Account coordinator : sourceQuestionCoordinators) {
                            destinationCoordinatorProcessor.assignCoordinator(coordinator, destinationQuestionReference);
                        }
                    }
                }
            }
        }
        // Both processors save only after all questions are handled. The evaluator processor's
        // cached maps are cleared after its save.
        destinationEvaluationProcessor.processSave();
        destinationCoordinatorProcessor.processSave();
        destinationEvaluationProcessor.clearCashMaps();
    }

    @Override
    public void clearContributions() {
        initiateAbstractRatingService.clearContributions((Rating) getDomainObject());
        // Flushing writes the cleared contributions to the database before later queries in the
        // session.
        getDAO().flush();
    }

    @Override
    public void clearDependentContributions() {
        initiateAbstractRatingService.clearDependentContributions((Rating) getDomainObject());
        getDAO().flush();
    }

    @Override
    public void checkWorkflow() {
        Rating rating = (Rating) getDomainObject();
        // Ratings without an evaluation template keep their current process.
        if (rating.getEvaluationTemplate() != null) {
            IBusinessProcessInstance processInstance = getWorkflowFacadeService().getBusinessProcessInstance(
                    rating.toIdClassPair());
            if (processInstance != null) {
                String usedWorkflow = processInstance.getIdentity();
                String actualWorkflow = getRatingType().getWorkflow();
                // When the running process's identity differs from the rating type's workflow, the
                // process is restarted and the old deadlines are reapplied.
                if (!actualWorkflow.equals(usedWorkflow)) {
                    restartBusinessProcess(rating);
                    updateDueDates(rating);
                }
            }
        }
    }

    private void restartBusinessProcess(Rating rating) {
        // The old process is deleted before the new one is started.
        getWorkflowFacadeService().deleteWorkflowProcess(rating.toIdClassPair());
        startBusinessProcess();
    }

    private void updateDueDates(Rating rating) {
        // The task's current deadlines are read before the new process's deadlines replace them in
        // this list.
        List<ITaskDeadLine> taskDeadLines = getTaskDueDates();
        List<ITaskDeadLine> newDeadLines = getWorkflowFacadeService().getDeadLines(rating.toIdClassPair());
        for (ITaskDeadLine newDeadLine : newDeadLines) {
            String taskName = newDeadLine.getTaskName();
            // There is no break, so when several old deadlines share a task name, the last one
            // wins.
            for (ITaskDeadLine oldDeadLine : taskDeadLines) {
                if (taskName.equals(oldDeadLine.getTaskName())) {
                    newDeadLine.setDeadLine(oldDeadLine.getDeadLine());
                }
            }
        }
        // The list from getTaskDueDates is refilled in place with the new process's deadlines.
        // Nothing is saved to the workflow here.
        taskDeadLines.clear();
        taskDeadLines.addAll(newDeadLines);
    }

    /**
     * Fills the task deadlines from the time frames of the rating's evaluation template and stores
     * them with the process.
     */
    @Override
    public void saveDueDatesFromEvaTemplate() {
        Rating rating = (Rating) getDomainObject();
        List<ITaskDeadLine> taskDeadLines = getTaskDueDates();
        seriesService.updateDeadlines(rating.getEvaluationTemplate(), null, taskDeadLines);
        // The same list, now filled from the template, is saved to the rating's process.
        getWorkflowFacadeService().saveDeadLines(rating.toIdClassPair(), taskDeadLines);
    }

    @Override
    public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService) {
        // The store is passed on so that both services work on the same store.
        // setInitiateAbstractRatingService must already have been called.
        this.participantStoreService = participantStoreService;
        initiateAbstractRatingService.setParticipantStoreService(this.participantStoreService);
    }

    @Override
    public IParticipantStoreStatefulService getParticipantStoreService() {
        return participantStoreService;
    }

    @Override
    public void initParticipants() {
        // Reads the inherited domainObject field directly and loads the rating's participants into
        // the stateful store.
        participantStoreService.initialize((IParticipantsSupport) domainObject);
    }

    /**
     * Only an accessor. The workflow utility is not used inside this class.
     */
    public WorkflowUtil getWorkflowUtil() {
        return workflowUtil;
    }

    @Override
    public void prefillScopeFromIncompleteData(IncompleteObjectProvidedDataDTO incompleteDataDTO) {
        Rating rating = (Rating) getDomainObject();
        EvaluationTemplate evaluationTemplate = rating.getEvaluationTemplate();

        // Nothing is prefilled without provided data or an evaluation template.
        if (incompleteDataDTO != null && evaluationTemplate != null) {
            Collection<ParticipantDTO> participantDTOs = incompleteDataDTO.getParticipants();
            if (CollectionUtils.isNotEmpty(participantDTOs)) {

            	for (ParticipantDTO participantDTO : participantDTOs) {
                    AbstractAccountEntity account = participantDTO.getEntity();
                    Collection<IParticipantRole> participantRoles = participantDTO.getRoles();

                    if (CollectionUtils.isNotEmpty(participantRoles)) {
                        for (IParticipantRole participantRole : participantRoles) {
                            // Only administrator and viewer roles, and releaser roles when the
                            // template lets releasers be adjusted, are added here. Evaluator and
                            // coordinator roles are handled by
                            // prefillSpecialParticipantsFromIncompleteData.
                            if (EvaRatingParticipantRole.ADMINISTRATOR.equals(participantRole) ||
                                    EvaRatingParticipantRole.VIEWER.equals(participantRole) ||
                                    (EvaRatingParticipantRole.RELEASER.equals(participantRole) &&
                                            evaluationTemplate.isReleasersMayBeAdjusted())
                            ) {
                                participantStoreService.addRole(account, participantRole);
                            }
                        }
                    }
                }
            }

            // Organizations, material groups and regions are each prefilled under the multiplicity
            // the rating type sets for them.
            RatingType ratingType = evaluationTemplate.getType();
            prefillScopeFromIncompleteData(ratingType.getOrganizationMultiplicity(), rating.getScopeOrganizations(), incompleteDataDTO.getOrganizations());
            prefillScopeFromIncompleteData(ratingType.getCategoryMultiplicity(), rating.getScopeMaterialGroups(), incompleteDataDTO.getMaterialGroups());
            prefillScopeFromIncompleteData(ratingType.getRegionMultiplicity(), rating.getScopeRegions(), incompleteDataDTO.getRegions());
        }
    }

    private <MD extends DomainObject> void prefillScopeFromIncompleteData(Multiplicity multiplicity, Collection<MD> objectScope, Collection<MD> additionalScope) {
        // An empty or null provided scope changes nothing.
        if (CollectionUtils.isEmpty(additionalScope)) {
            return;
        }

        // A multiple scope takes every provided item. A single scope takes the data only when it
        // is still empty and exactly one item is provided. For example, an empty single scope
        // given {A} becomes {A}, while given {A, B} it stays empty.
        if (multiplicity.isMultiple() ||
                (multiplicity.isSingle() && objectScope.isEmpty() && additionalScope.size() == 1)
        ) {
            objectScope.addAll(additionalScope);
        }
    }

    @Override
    public void prefillSpecialParticipantsFromIncompleteData(IncompleteObjectProvidedDataDTO incompleteDataDTO) {
        Rating rating = (Rating) getDomainObject();
        EvaluationTemplate evaluationTemplate = rating.getEvaluationTemplate();

        if (incompleteDataDTO != null && evaluationTemplate != null && CollectionUtils.isNotEmpty(incompleteDataDTO.getParticipants())) {
            Set<ParticipantDTO> evaluators = new HashSet<>();
            Set<ParticipantDTO> coordinators = new HashSet<>();

            for (ParticipantDTO participantDTO : incompleteDataDTO.getParticipants()) {
                // The evaluator role wins, so a participant with both roles goes only into the
                // evaluators set.
                if (participantDTO.getRoles().contains(EvaRatingParticipantRole.EVALUATOR)) {
                    evaluators.add(participantDTO);
                }
                else if (participantDTO.getRoles().contains(EvaRatingParticipantRole.COORDINATOR)) {
                    coordinators.add(participantDTO);
                }
            }

            if (evaluators.isEmpty() && coordinators.isEmpty()) {
                return;
            }

            EvaAssignSpecialParticipantStrategy assignSpecialParticipantStrategy;
            // The incomplete-data strategy is built around this service, and evaluators are
            // assigned before coordinators.
            assignSpecialParticipantStrategy = new EvaIncompleteAssignSpecialParticipantStrategy(this);
            assignSpecialParticipantStrategy.assignEvaluators(evaluators);
            assignSpecialParticipantStrategy.assignCoordinators(coordinators);
        }
    }

    public void doAutoStart() {
        // by default no task deadlines are passed
        doAutoStart(Collections.<ITaskDeadLine>emptyList(), getEvaluatorProcessor(), getCoordinatorProcessor());
    }

    public void doAutoStart(List<ITaskDeadLine> taskDeadLines, IEvaluatorProcessor evaluationProcessor, ICoordinatorProcessor coordinatorProcessor) {
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        IWorkflowTask workflowTask = getWorkflowTask();
        Rating rating = (Rating) getDomainObject();

        boolean passValidation = true;
        // Any BusinessException during validation or preparation only marks the start as failed.
        // Task handling below still runs so the task can be suspended, and other exceptions
        // propagate.
        try {
            validateMasterData();
            validateParticipants();
            validateAssignEvaluators();
            checkResponsibleAndReleaser(rating);

            // Only enhanced-scorecard ratings get the automatic input assignment, hard-fact
            // evaluation, dependent contributions and scoring, in that order.
            if (rating.isBasedOnEnhancedScorecard()) {
                processAssignInputEvaluationsAutomaticMode();
                processAutomaticEvaluationForHardFactContributions((R) rating);
                processAutomaticDependentContribution();
                calculateScoreForAutomaticContributions();
            }
        } catch (BusinessException e) {
            passValidation = false;
            logger.warn("Autostart validation exception", e);
        }

        boolean workflowTaskFinished = false;
        // The task is handled only when it exists and is in the STARTED state. Otherwise the
        // method leaves the task alone.
        if (
                workflowTask != null
                        && workflowTask.getTaskState().equals(WorkflowTaskState.STARTED)
        ) {
            workflowFacadeService.startWorkflowTask(workflowTask);

            // The deadlines are saved whether validation passed or not.
            workflowFacadeService.saveDeadLines(rating.toIdClassPair(), taskDeadLines);

            if (passValidation) {
            	// The variables come from the processors passed in, not from the initiate-rating
            	// service as in processFinish.
            	workflowFacadeService.setVariableValue(workflowTask, "eContributionSet", evaluationProcessor.getEvaluatorContributionIds());
            	workflowFacadeService.setVariableValue(workflowTask, "contributionCoordinator", coordinatorProcessor.getCoordinatorContributionIds());

                String primaryRatings = evaluationService.getPrimaryRatingIdString(rating);
                if (primaryRatings != null) {
                    workflowFacadeService.setVariableValue(workflowTask, "primaryRatings", primaryRatings);
                }

                try {
                    workflowFacadeService.finishWorkflowTask(workflowTask, null);
                    workflowTaskFinished = true;
                } catch (BusinessException e) {
                    logger.warn("Unable to finish workflow task", e);
                }
            }

            // If validation failed or finishing threw, the task is suspended and unlocked,
            // notifications for the first "Initiate_3" deadline are scheduled, and the failed
            // auto-start is reported.
            if (!workflowTaskFinished) {
                workflowFacadeService.suspendAndUnlockWorkflowTask(workflowTask);

                for (ITaskDeadLine taskDeadline : taskDeadLines) {
                    if (taskDeadline.getTaskName().equals("Initiate_3")) {
                        notificationUtil.scheduleComingUpNotificationsForStart(rating, taskDeadline.getDeadLine());
                        break;
                    }
                }

                notificationUtil.notificationAutoInitiateFailed(rating);
            }
        }
    }

}
