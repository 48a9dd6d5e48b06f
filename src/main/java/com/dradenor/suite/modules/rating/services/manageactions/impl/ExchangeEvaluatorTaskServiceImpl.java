/*
 * Replaces evaluators on a rating inside a workflow task. processFinish walks the radio-group map
 * and, for each group whose value is true, runs processFinishIter. That method marks the old
 * contribution EXCLUDED and persists a copy in CREATED state for the configured account. It then
 * swaps the two evaluators in the rating's special participants, copies hard fact answers unless
 * the rating is SCHEDULED, stores the ids and reason as task variables, and finishes the task.
 * setRadioButtonList and setAccount must be called before processFinish, because both fields are
 * read there.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.impl.RatingServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.manageactions.ExchangeEvaluatorTaskService;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.view.controls.radio.CRadioGroup;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service Implementation of creating the exchange of evaluator task.
 * 
 * @param <R> domain
 */
public class ExchangeEvaluatorTaskServiceImpl<R extends Rating> extends AbstractMultiStepTaskService<R> implements
        ExchangeEvaluatorTaskService<R> {

    /** Service object to update the contributions. */
    @Operator(RatingAbstractResponderContribution.class)
    private Updator<RatingAbstractResponderContribution> responderContributionUpdator;

    /** Service object to persist the contributions. */
    @Operator(RatingAbstractResponderContribution.class)
    private Persister<RatingAbstractResponderContribution> responderContributionPersister;

    /**
     * This loader is cast to RatingLoaderImpl in processFinishIter, so the registered loader must
     * be that implementation or a ClassCastException is thrown.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    /** Service object to manage the special participants (included/excluded) of the rating. */
    @Autowired
    private EvaParticipantsService evaParticipantsService;

    /** Service object to manage the rating. */
    private RatingServiceImpl ratingService;

    /**
     * Read by createHftAnswers to fetch the answers of the contribution being replaced.
     */
    private AnswerService answerService;

    /**
     * The new evaluator: it becomes the responder of every exchange copy and the sole entry of the
     * included-evaluators list.
     */
    private Account account;

    /**
     * Keys are the radio groups shown per contribution; only entries whose group value is true are
     * exchanged.
     */
    private Map<CRadioGroup<Boolean>, EVAReleaseFinishSubTab.ContributionWrapper> radioButtonList;

    /**
     * Must be set before processFinish; if it is left null, keySet() throws a
     * NullPointerException.
     */
    public void setRadioButtonList(Map<CRadioGroup<Boolean>, EVAReleaseFinishSubTab.ContributionWrapper> radioButtonList) {
        this.radioButtonList = radioButtonList;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Binds the domain class to Rating through a raw cast, because the generic type R is not
     * available at runtime.
     */
    protected ExchangeEvaluatorTaskServiceImpl() {
        this((Class<R>) (Class) Rating.class);
    }

    /**
     * Lets subclasses bind a narrower Rating subtype as the domain class.
     */
    protected ExchangeEvaluatorTaskServiceImpl(Class<R> domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Specify the {@link RatingServiceImpl}.
     * 
     * @param ratingService {@link RatingServiceImpl}
     */
    public void setRatingService(RatingServiceImpl ratingService) {
        this.ratingService = ratingService;
    }

    /**
     * Get {@link RatingServiceImpl}.
     * 
     * @return {@link RatingServiceImpl}
     */
    public RatingServiceImpl getRatingService() {
        // Used at the end of processFinishIter to recalculate the score after a finished
        // contribution is excluded.
        return ratingService;
    }

    /**
     * Specify the {@link AnswerService}.
     * 
     * @param answerService service
     */
    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }

    /** {@inheritDoc} */
    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
        // The process definition is resolved at runtime from the object's id and class pair, not
        // from a fixed definition.
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        return workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
    }

    /** {@inheritDoc} */
    @Override
    public String getTaskName() {
        return "exchangeEvaluators";
    }

    /**
     * {@inheritDoc}.<br>
     */
    @Override
    public void processFinish() {
        // Each selected group runs a full, independent exchange, including its own finishTask
        // call, in the map's key iteration order.
        for (CRadioGroup radio : radioButtonList.keySet()) {
            // The value is unboxed, so a group whose value is null throws a NullPointerException
            // here.
            if ((Boolean) radio.getValue()) {
                processFinishIter(radioButtonList.get(radio));
            }
        }
    }

    @Transactional
    private void processFinishIter(EVAReleaseFinishSubTab.ContributionWrapper wrapper) {
        // Unwraps the contribution and the reason typed for it, then delegates to the main
        // overload.
        RatingContribution contribution = (RatingContribution) wrapper.getContribution();
        processFinishIter(contribution, wrapper.getReason());
    }

    @Transactional
    protected void processFinishIter(RatingContribution exludeContribution, String reasonCommment) {
        // validate that a reason should be given
        if (StringUtil.isNullOrBlank(reasonCommment)) {
            // A blank reason stops the exchange before any status change or copy is made, so
            // nothing is half-processed.
            throw new MandatoryFieldException();
        }
        // The status is read before excludeContribution overwrites it with EXCLUDED; read
        // afterwards, this flag would always be false and the score would never be recalculated.
        boolean isFinishedContribution = exludeContribution.getStatus().equals(ContributionStatus.FINISHED);
        // exclude replaced contribution and set status to excluded
        excludeContribution(exludeContribution);
        // create a copy of the excluded contribution for the new evaluator
        RatingContribution exchangeContribution = (RatingContribution) exludeContribution.copy();
        // The copy is reset so it starts unfinished for the new evaluator: status CREATED,
        // responder set to the account, finish date cleared.
        exchangeContribution.setStatus(ContributionStatus.CREATED);
        exchangeContribution.setRespondedBy(this.account);
        exchangeContribution.setFinishedOn(null);
        // save the exchange contribution
        saveContribution(exchangeContribution);
        // set the excluded/included evaluators
        List<Account> excludedEvaluators = Arrays.asList(exludeContribution.getRespondedBy());
        List<Account> includedEvaluators = Arrays.asList(this.account);
        // reassociate the rating before processing the participants
        getDAO().reassociate(getDomainObject());
        // the rating's template and scorecard were loaded in an earlier request: reattached as the reopen does
        ((RatingLoaderImpl) ratingLoader).initializeEVAContributionAssignEvaluatorSubTab(getDomainObject());
        // process manage participants
        processSpecialParticipants(excludedEvaluators, includedEvaluators);
        // For a SCHEDULED rating no hard fact answers are copied; any other status copies them
        // from the excluded contribution.
        if (!getDomainObject().getStatus().equals(InquiryStatus.SCHEDULED)) {
            // copy the hard fact answers to the exchange contribution unless the rating is still scheduled
            createHftAnswers(exchangeContribution, exludeContribution, getDomainObject());
        }
        // update the rating
        getDAO().update(getDomainObject());

        // set the excluded and the exchange contribution to the task as variables
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "eContributionSet",
                exludeContribution.getId().toString());
        // The workflow receives both ids as strings, so later steps can find the excluded
        // contribution and its replacement.
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "eContributionExchange",
                exchangeContribution.getId().toString());

        // The reason is stored as a task variable and is also passed to finishTask below.
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "excludeReason", reasonCommment);
        // The score is recalculated only when the replaced contribution had been FINISHED before
        // the exchange.
        if (isFinishedContribution) {
            // recalculate the score since the excluded contribution was finished
            getRatingService().calculateScore(getDomainObject());
        }

        // Completes the task held in the inherited workflowTask field, using the same reason text.
        finishTask(workflowTask, reasonCommment);
    }

    /**
     * isNotYetSaved chooses between persist for a new object and update for a stored one; the
     * fresh copy from processFinishIter takes the persist path.
     */
    protected void saveContribution(RatingContribution contribution) {
        if (contribution.isNotYetSaved()) {
            // persist new contribution
            responderContributionPersister.persist(contribution);
        } else {
            // update
            responderContributionUpdator.update(contribution);
        }
    }

    /**
     * Only the status changes, and the change is written at once through the updator.
     */
    protected void excludeContribution(RatingContribution exludeContribution) {
        exludeContribution.setStatus(ContributionStatus.EXCLUDED);
        responderContributionUpdator.update(exludeContribution);
    }

    /**
     * Excludes and includes the given evaluators at the rating.
     * 
     * @param excludedEvaluators excluded list
     * @param includedEvaluators included list
     */
    protected void processSpecialParticipants(List<Account> excludedEvaluators, List<Account> includedEvaluators) {
        // Passes the one-element lists built in processFinishIter to the participants service,
        // together with the current rating.
        evaParticipantsService.excludeIncludeEvaluators((Rating) getDomainObject(), excludedEvaluators,
                includedEvaluators);
    }

    /**
     * Copies the hard fact answers of the replaced contribution onto the new one, and only when
     * the rating is based on an enhanced scorecard.
     */
    protected void createHftAnswers(RatingContribution newContribution, RatingContribution exchangedContribution,
            Rating rating) {
        CriteriaSet criteriaSet = null;
        Collection hardFactRules = null;
        // Only enhanced scorecard ratings supply a criteria set and hard fact rules; for any other
        // rating both stay null.
        if (rating.isBasedOnEnhancedScorecard()) {
            ScorecardTemplate template = (ScorecardTemplate) rating.getQuestionnaire();
            criteriaSet = (CriteriaSet) template.getBasedOnQuestionnaire();
            hardFactRules = template.getEvaHardFactRules();
        }

        // Returns without copying when the rating is not enhanced, or when its template has no
        // base questionnaire or no hard fact rules.
        if (criteriaSet == null || hardFactRules == null || hardFactRules.isEmpty()) {
            return;
        }

        // Reads the answers valid on the rating's filter date; wrapping them in a HashSet drops
        // duplicates that are equal.
        Set answers = new HashSet(answerService.getContributionAnswersOnDate(exchangedContribution,
                RatingServiceUtil.getDateSelectedForFilter(rating)));
        for (Object answer : answers) {
            // Only HardFactAnswer instances are copied; other answer types stay with the excluded
            // contribution.
            if (answer instanceof HardFactAnswer) {
                IAbstractAnswer hftAnswer = (IAbstractAnswer) ((IAbstractAnswer) answer).copy();
                /* persist the aggregation of the hard fact answer */
                Persister persisterAggregation = nServiceRegister.getService(Aggregation.class,
                        Persister.class);
                // The copy's aggregation is persisted first, before the answer that refers to it
                // is persisted.
                persisterAggregation.persist(((HardFactAnswer) hftAnswer).getAggregation());

                // The copy is rebound to the new contribution, so the excluded contribution keeps
                // its own answers.
                hftAnswer.setResponderContribution(newContribution);
                // The persister is looked up by the runtime class of the original answer, so each
                // subclass is stored through its own registered persister.
                Persister persister = nServiceRegister.getService(((IAbstractAnswer) answer).getClass(), Persister.class);
                persister.persist(hftAnswer);
            }
        }
    }

}
