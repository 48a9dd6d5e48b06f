/*
 * Drives the workflow step in which a rating's contributions are checked and then either reopened
 * or finished and released. processReopen sets chosen contributions back to created, records their
 * reasons as workflow variables, recalculates the score and closes the task. processFinish saves
 * the edited state, validates answer coverage, marks chosen contributions excluded and sends
 * grouped notifications. It then fills unanswered questions with NA, excludes contributions
 * missing from the wrapper list, and ends in finalizeRating. Both paths work on the shared domain
 * object and workflow task supplied by the multi-step task base class, and both must run inside a
 * transaction.
 */
package com.dradenor.suite.modules.rating.services.impl.task;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAPrimarySecondaryEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAResponsibleEvent;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughAnswersException;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.ReleaseEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;
import com.dradenor.suite.modules.rating.services.contribution.RatingHumanResponderContributionService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.RatingServiceImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.modules.rating.services.processor.EVAProcessorsFactory;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Generic over the rating type; the no-argument constructor binds R to Rating itself, so the
 * domain object is cast to Rating throughout.
 */
public class ReleaseEvaluationTaskServiceImpl<R extends Rating> extends AbstractMultiStepTaskService<R> implements ReleaseEvaluationTaskService<R> {
    /**
     * Persists status changes on contributions when exclusions are written in processFinish and
     * processNotIncludedContributions.
     */
    @Operator(RatingAbstractResponderContribution.class)
    Updator<RatingAbstractResponderContribution> responderContributionUpdator;
    private EvaluationService ratingService;
    @Resource(name = "notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;
    private RatingHumanResponderContributionService ratingContributionService;
    protected ResponderContributionService<IAbstractResponderContribution> responderContributionService;
    private EVADependentContributionService evaDependentContributionService;
    private InquiryAnalyzer inquiryAnalyzer;
    /**
     * Created on the first call to getEvaluatorProcessor and reused for every later call on this
     * instance.
     */
    private IEvaluatorProcessor evaluatorProcessor;

    /**
     * Loads the primary evaluation behind a dependent contribution by its id.
     */
    @Operator(Rating.class)
    Loader<Rating> ratingLoader;

    @Operator(Account.class)
    private Loader<Account> accountLoader;

    @Autowired
    private EVAProcessorsFactory processorsFactory;

    @Autowired
    private EvaParticipantsService evaParticipantsService;

    protected ReleaseEvaluationTaskServiceImpl() {
        // Unchecked double cast through the raw Class type, needed because Rating.class cannot be
        // typed as Class<R> directly.
        this((Class<R>) (Class) Rating.class);
    }

    protected ReleaseEvaluationTaskServiceImpl(Class<R> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    public void processReopen(List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList) {
        // Reattaches the domain object to the persistence session before its contributions are
        // changed and saved.
        this.getDAO().reassociate(getDomainObject());
        boolean isReopen = false;
        StringBuilder varValueSB = new StringBuilder();
        for (EVAReleaseFinishSubTab.ContributionWrapper w : wrapperList) {
            if (!w.isReopen()) continue;
            isReopen = true;
            // A reopen without a reason aborts the whole call, after contributions earlier in the
            // list have already been saved.
            if (StringUtil.isNullOrBlank(w.getReason())) {
                throw new MandatoryFieldException();
            }
            RatingContribution c = (RatingContribution)w.getContribution();
            Account executor = c.getRespondedBy();
            // A contribution whose responding account is flagged deleted cannot be reopened.
            if (executor.isDeleteFlag()) {
                throw new ValidationBusinessException(new TranslatableLabel("exception.failed.to.reopenContribution.accountMarkedDeleted"));
            }
            // Setting CREATED hands the contribution back to its responder.
            c.setStatus(ContributionStatus.CREATED);
            this.ratingContributionService.save(c);
            // Builds a comma-separated id list; contributions 7 and 12 give "7,12".
            if (varValueSB.length() > 0) {
                varValueSB.append(",");
            }
            varValueSB.append(c.getId());
            // One variable per contribution, keyed by id, e.g. "eContributionReopenReason7" holds
            // the reason for contribution 7.
            this.getWorkflowFacadeService().setVariableValue(this.getWorkflowTask(), "eContributionReopenReason" + c.getId(), w.getReason());
        }
        // The score is recalculated and stored only if at least one contribution was reopened.
        if (isReopen) {
            Rating rating = (Rating)this.getDomainObject();
            this.ratingService.calculateScore(rating);
            this.getDAO().update((R) rating);
        }
        // Written on every path that reaches here, so the variable is an empty string when nothing
        // was reopened.
        this.getWorkflowFacadeService().setVariableValue(this.getWorkflowTask(), "eContributionReopen", varValueSB.toString());
        Map<String, Object> additionalVariables = null;
        this.finishTask(this.getWorkflowTask(), (String) null);
    }

    @Transactional
    public void finalizeRating(Rating rating, IWorkflowTask taskOnRelease) {
        // Closes the task passed in, or the current workflow task when none is given.
        IWorkflowTask task2close = taskOnRelease != null ? taskOnRelease : this.getWorkflowTask();
        // The score is computed with the extra flag set to true, unlike the single-argument call
        // used on reopen, before primary contributions are excluded.
        this.ratingService.calculateScore(rating, true);
        this.evaDependentContributionService.excludePrimaryContributions(rating);
        Map<String, Object> additionalVariables = null;
        this.finishTask(task2close, (String) null);
    }

    @Override
    @Transactional
    public void processFinish(List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList) {
        boolean isExcluded = false;
        boolean excludedSecondEva = false;
        List<Account> excludedEvaluators = new ArrayList<>();
        List<IAbstractResponderContribution> contributions2exclude = new ArrayList<>();
        Map<Long, EVAPrimarySecondaryEvaluationEvent> eventsForSecondaryEval = new HashMap<>(5);
        List<EVAEvaluationEvent> eventsForPrimaryEval = new ArrayList<>(5);
        Rating secondaryEvaluation = (Rating)this.getDomainObject();
        // The rating and every wrapped contribution are saved before any validation, so edits made
        // in the subtab are stored first.
        this.saveOrUpdate(secondaryEvaluation);
        for (EVAReleaseFinishSubTab.ContributionWrapper wrapper : wrapperList) {
            this.saveOrUpdate(wrapper.getContribution());
        }
        IWorkflowTask task = this.getWorkflowTask();
        // Without a current task this throws a NullPointerException whose message carries the
        // evaluation code.
        Preconditions.checkNotNull((Object)task,String.format("Workflow can not process task Check and Release Evaluation. Evaluation ID=%s.",
                        secondaryEvaluation.getCode()));
        // All responder contributions of the inquiry; used later for the NA-aware answer check and
        // for excluding contributions absent from the wrapper list.
        Collection<IAbstractResponderContribution> contributions = this.ratingContributionService.getResponderContributionsForInquiry(secondaryEvaluation);
        // Rejects the release when every contribution is excluded, unless all of them are
        // hardfacts.
        if (!this.ratingService.allContributionsHardfacts(wrapperList) && this.ratingService.allContributionsExcluded(wrapperList)) {
            throw new BusinessException(new TranslatableLabel("wizard.ratingExcludeEvaluators.subtab.error.chooseAllEvaluator"));
        }
        // Coverage is checked once before any exclusion is applied and again afterwards with NA
        // counted.
        if (!this.ratingService.isEnoughAnswers(secondaryEvaluation)) {
            throw new NotEnoughAnswersException();
        }
        for (EVAReleaseFinishSubTab.ContributionWrapper wrapper : wrapperList) {
            // Wrappers not marked for exclusion are collected here; this list is later handed to
            // setEmptyContributionNA as the included contributions.
            if (!wrapper.isExclude()) {
                contributions2exclude.add(wrapper.getContribution());
                continue;
            }
            // Each exclusion needs a reason, which is carried into the notifications.
            if (StringUtil.isNullOrBlank(wrapper.getReason())) {
                throw new MandatoryFieldException();
            }
            wrapper.getContribution().setStatus(ContributionStatus.EXCLUDED);
            // Dependent contributions point to a primary evaluation; excluding one notifies the
            // initiator of that primary evaluation instead of an evaluator.
            if (wrapper.getContribution() instanceof IDependentContribution) {
                excludedSecondEva = true;
                EVADependentContribution depContr = (EVADependentContribution)wrapper.getContribution();
                Rating primaryEvaluation = this.ratingLoader.load(depContr.getPrimaryEvaluation().getId());
                Account account = this.evaParticipantsService.findInitiatorAccount(primaryEvaluation);
                // Without an initiator no event is built, and continue also skips the updator call
                // at the end of the loop body for this contribution.
                if (account == null) continue;
                // one event per responsible of the primary evaluations
                EVAPrimarySecondaryEvaluationEvent eventPrimarySecondaryEval;
                // Events are grouped by initiator account id; two dependent contributions whose
                // primary evaluations share initiator 42 yield one event holding both primary
                // ratings and both reasons.
                if (eventsForSecondaryEval.containsKey(account.getId())) {
                    eventPrimarySecondaryEval = eventsForSecondaryEval.get(account.getId());
                } else {
                    eventPrimarySecondaryEval = new EVAPrimarySecondaryEvaluationEvent();
                    eventPrimarySecondaryEval.setSecondaryRating(secondaryEvaluation);
                    eventPrimarySecondaryEval.setName("Primary_evaluation_excluded_Supplier_Evaluation");
                    eventPrimarySecondaryEval.setPrimaryRatingsResponsible(account);
                    eventPrimarySecondaryEval.setSender(CurrentUser.get());
                }
                eventPrimarySecondaryEval.addPrimaryRatingOfOneResponsible(primaryEvaluation);
                eventPrimarySecondaryEval.addReason(wrapper.getReason());
                eventsForSecondaryEval.put(account.getId(), eventPrimarySecondaryEval);
            } else {
                // Any other excluded contribution sets isExcluded, but only human responder
                // contributions add an evaluator to the list and produce an event.
                isExcluded = true;
                if (wrapper.getContribution() instanceof RatingHumanResponderContribution) {
                    RatingHumanResponderContribution resp = (RatingHumanResponderContribution)wrapper.getContribution();
                    Account account = resp.getRespondedBy();
                    excludedEvaluators.add(account);
                    EVAEvaluationEvent eventExcludedEvaluation = new EVAEvaluationEvent();
                    eventExcludedEvaluation.setName("Evaluation_sheet_excluded_Supplier_Evaluation");
                    eventExcludedEvaluation.setRating((Rating)this.getDomainObject());
                    eventExcludedEvaluation.setEvaluator(account);
                    eventExcludedEvaluation.setReason(wrapper.getReason());
                    eventExcludedEvaluation.setSender(CurrentUser.get());
                    eventsForPrimaryEval.add(eventExcludedEvaluation);
                }
            }
            // Writes the EXCLUDED status, or nothing new for wrappers that were not excluded.
            this.responderContributionUpdator.update(wrapper.getContribution());
        }
        // After exclusions, answer coverage is rechecked with NA counted over all inquiry
        // contributions.
        if (excludedSecondEva || isExcluded) {
            if (!this.ratingService.isEnoughAnswersWithNA(secondaryEvaluation, contributions)) {
                // On failure the excluded wrappers are set back to FINISHED in memory before the
                // exception is thrown.
                for (EVAReleaseFinishSubTab.ContributionWrapper wrapper : wrapperList) {
                    if (!wrapper.isExclude()) continue;
                    wrapper.getContribution().setStatus(ContributionStatus.FINISHED);
                }
                throw new NotEnoughAnswersException(new TranslatableLabel("exception.rating.release"));
            }
            // Fills questions still unanswered by the included contributions with NA, then updates
            // the evaluator participation for the excluded human evaluators.
            this.setEmptyContributionNA(contributions2exclude);
            this.evaParticipantsService.excludeIncludeEvaluators(secondaryEvaluation, excludedEvaluators, null);
        }
        // Each evaluator event is sent and its reason joined with "; "; reasons "late" and "wrong"
        // give "late; wrong" in the single event sent to the responsible.
        if (isExcluded) {
            StringBuilder reason = new StringBuilder();
            for (EVAEvaluationEvent event : eventsForPrimaryEval) {
                this.notificationEventProcessor.process(event);
                if (reason.length() > 0) {
                    reason.append("; ");
                }
                reason.append(StringsUtil.representString(event.getReason()));
            }
            EVAResponsibleEvent eventForResponsible = new EVAResponsibleEvent();
            eventForResponsible.setRating((Rating)this.getDomainObject());
            eventForResponsible.setName("Evaluation_sheet_excluded_Supplier_Evaluation");
            eventForResponsible.setReason(reason.toString());
            eventForResponsible.setSender(CurrentUser.get());
            this.notificationEventProcessor.process(eventForResponsible);
        }
        // Sends one event per initiator account collected above.
        for (EVAPrimarySecondaryEvaluationEvent ev : eventsForSecondaryEval.values()) {
            this.notificationEventProcessor.process(ev);
        }
        // Contributions of the inquiry that were not shown in the wrapper list are excluded before
        // the rating is finalized with the current task.
        this.processNotIncludedContributions(contributions, wrapperList);
        this.finalizeRating((Rating)this.getDomainObject(), this.getWorkflowTask());
    }

    /**
     * Acts only when the rating still lacks enough answers: the unanswered questions among the
     * included contributions are found and saved as NA.
     */
    private void setEmptyContributionNA(Collection<IAbstractResponderContribution> includeRatingContributions) {
        boolean enoughAnswers = this.ratingService.isEnoughAnswers((Rating)this.getDomainObject());
        if (!enoughAnswers) {
            Collection<IQuestionReference> notAnsweredQuestions = this.findNotAnsweredQuestion((IInquiry)((Object)this.getDomainObject()), includeRatingContributions);
            this.saveNAContribution(notAnsweredQuestions, includeRatingContributions);
        }
    }

    /**
     * Returns every question reference of the criteria set that the analyzer reports as unanswered
     * for these contributions.
     */
    private Collection<IQuestionReference> findNotAnsweredQuestion(IInquiry inquiry, Collection<IAbstractResponderContribution> responderContributions) {
        Collection<IQuestionReference> naQuestionCollection = new ArrayList<IQuestionReference>();
        Collection<IQuestionReference> allQuestions = this.getAllQuestions(inquiry);
        // The filter date selected for the inquiry is passed to each answer check.
        Date filterOnDate = RatingServiceUtil.getDateSelectedForFilter(inquiry);
        // One raw map is shared across all questionIsAnswered calls in this search and is created
        // fresh on each call.
        Map answerMap = new HashMap();
        for (IQuestionReference ref : allQuestions) {
            if (this.inquiryAnalyzer.questionIsAnswered(ref, responderContributions, answerMap, filterOnDate)) continue;
            naQuestionCollection.add(ref);
        }
        return naQuestionCollection;
    }

    private Collection<IQuestionReference> getAllQuestions(IInquiry inquiry) {
        return inquiry.getCriteriaSet().getQuestionReferences();
    }

    private void saveNAContribution(Collection<IQuestionReference> naQuestions, Collection<IAbstractResponderContribution> responderContributions) {
        // Nothing is saved when there are no unanswered questions.
        if (naQuestions == null || naQuestions.isEmpty()) {
            return;
        }
        IEvaluatorProcessor evaluatorProcessor = this.getEvaluatorProcessor((AbstractRating)this.getDomainObject(), responderContributions);
        evaluatorProcessor.setNA(naQuestions);
        evaluatorProcessor.processSave();
    }

    /**
     * Because the processor is cached, the rating and contributions passed in are used only on the
     * first call; later calls return the same processor whatever the arguments.
     */
    public IEvaluatorProcessor getEvaluatorProcessor(AbstractRating abstractRating, Collection<IAbstractResponderContribution> responderContributions) {
        if (this.evaluatorProcessor == null) {
            this.evaluatorProcessor = this.processorsFactory.getEvaluatorProcessor(abstractRating, responderContributions, null);
        }
        return this.evaluatorProcessor;
    }

    private void processNotIncludedContributions(Collection<IAbstractResponderContribution> ratingContributions, List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList) {
        Collection<IAbstractResponderContribution> excludeContributionList = new ArrayList<>();
        for (IAbstractResponderContribution ratingContribution : ratingContributions) {
            // Only RatingContribution and EVADependentContribution instances are candidates for
            // exclusion; other contribution types are left untouched.
            if (!(ratingContribution instanceof RatingContribution) && !(ratingContribution instanceof EVADependentContribution)) continue;
            excludeContributionList.add(ratingContribution);
        }
        for (EVAReleaseFinishSubTab.ContributionWrapper contributionWrapper : wrapperList) {
            RatingAbstractResponderContribution wrapperContribution = contributionWrapper.getContribution();
            // Removal relies on the contributions' equals, so candidates matching a wrapped
            // contribution are kept out of the exclusion.
            excludeContributionList.remove(wrapperContribution);
        }
        for (IAbstractResponderContribution respondContribution : excludeContributionList) {
            // Every remaining candidate is set to EXCLUDED and persisted.
            respondContribution.setStatus(ContributionStatus.EXCLUDED);
            this.responderContributionUpdator.update((RatingAbstractResponderContribution)respondContribution);
        }
    }

    @Required
    public void setRatingService(RatingServiceImpl ratingService) {
        this.ratingService = ratingService;
    }

    @Required
    public void setInquiryAnalyzer(InquiryAnalyzer inquiryAnalyzer) {
        this.inquiryAnalyzer = inquiryAnalyzer;
    }

    @Required
    public void setRatingContributionService(RatingHumanResponderContributionService ratingContributionService) {
        this.ratingContributionService = ratingContributionService;
    }

    @Required
    public void setResponderContributionService(ResponderContributionService<IAbstractResponderContribution> responderContributionService) {
        this.responderContributionService = responderContributionService;
    }

    @Override
    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
        // Resolves the runtime process definition from the workflow object's id and class pair.
        IWorkflowFacadeService workflowFacadeService = this.getWorkflowFacadeService();
        return workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
    }

    public String getTaskName() {
        // Fixed name of the workflow task this service handles.
        return "Release_3";
    }

    public void setEvaDependentContributionService(EVADependentContributionService evaDependentContributionService) {
        this.evaDependentContributionService = evaDependentContributionService;
    }

    @Override
    public WorkflowReopenWrapper getWorkflowReopenWrapper() {
        WorkflowReopenWrapper workflowReopenWrapper = null;
        IWorkflowFacadeService workflowFacadeService = this.getWorkflowFacadeService();
        // Both values come from workflow variables named "declineAccount" and "declineComment".
        String declineAccountId = (String)workflowFacadeService.getVariableValue(this.getWorkflowTask(), "declineAccount");
        String declineComment = (String)workflowFacadeService.getVariableValue(this.getWorkflowTask(), "declineComment");
        // A wrapper is built only when a decline account id is present, otherwise null is
        // returned; a non-numeric id makes Long.valueOf throw NumberFormatException.
        if (StringUtil.notNullOrBlank(declineAccountId)) {
            workflowReopenWrapper = new WorkflowReopenWrapper();
            workflowReopenWrapper.setAccount(this.accountLoader.load(Long.valueOf(declineAccountId)));
            workflowReopenWrapper.setReason(declineComment);
        }
        return workflowReopenWrapper;
    }
}
