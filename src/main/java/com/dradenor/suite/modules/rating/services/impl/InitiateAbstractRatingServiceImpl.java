/*
 * Drives the initiate step of a rating. It assigns evaluators and coordinators from a criterion
 * tree, validates those assignments, computes hard-fact answers from aggregations, and keeps the
 * dependency records and dependent contributions that link a rating to its primary input
 * evaluations. Most work goes through an IEvaluatorProcessor that is built once and cached. A set
 * of dependent contributions and a question-pointer map are cached in fields too, and none of
 * these caches checks which rating it was built for, so refresh() must run after deletions or when
 * the rating changes. Transactional methods hand their work to the Spring transaction aspect
 * through closure objects, which call the static *_aroundBody methods with the instance as
 * ajc$this. Persistence steps flush the Hibernate session before the caches are reset, so the next
 * read sees the written state.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.exception.business.NotEnoughPrimaryEvalutionsException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.services.AggregationService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.ReferencingMethod;
import com.dradenor.suite.modules.rating.exceptions.AssignEvaluatorException;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughRespondentsException;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CoordinatorWrapper;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.InitiateAbstractRatingService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.EVAProcessorsFactory;
import com.dradenor.suite.modules.rating.services.processor.ICoordinatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class InitiateAbstractRatingServiceImpl<R extends AbstractRating> implements InitiateAbstractRatingService<R> {
    /**
     * Message keys that the validation and input-evaluation methods wrap in TranslatableLabel when
     * they throw their business exceptions.
     */
    public static final String NOT_ENOUGH_RESPONDENTS = "exception.rating.notEnoughRespondents";
    public static final String NOT_ENOUGH_HUMAN_RESPONDENTS = "exception.evaluation.notEnoughHumanRespondents";
    public static final String SINGLE_EVALUATOR_PER_CRITERION = "exception.rating.singleEvaluatorPerCriterion";
    public static final String INCORRECT_EXTERNAL_PERSON_ASSIGNED = "assign.externla.evaluator.exception";
    public static final String NOT_ENOUGH_PRIMARY_EVALUATIONS = "exception.initiate.task.input.evaluation.notEnough";
    /**
     * Built lazily by getEvaluatorProcessor and then reused for every later call, whatever rating
     * is passed. refresh() nulls it so the next call rebuilds it from freshly loaded
     * contributions.
     */
    private IEvaluatorProcessor evaluatorProcessor;
    /**
     * Source of every contribution lookup here: the evaluator-processor input, NA contributions,
     * ids, assigned references and hard-fact candidates.
     */
    protected ResponderContributionService<IAbstractResponderContribution> responderContributionService;
    /**
     * Cast to RatingContributionLoaderImpl when dependent contributions are initialised and when
     * hard-fact contributions are flushed and merged, so the injected loader must be that
     * implementation.
     */
    @Operator(RatingContribution.class)
    protected Loader<RatingContribution> ratingContributionLoader;
    /**
     * Used only by getQuestionnairePointerSetMap to reload a questionnaire pointer by id before a
     * date slice is selected from it.
     */
    @Operator(QuestionnairePointer.class)
    private Loader<QuestionnairePointer> questionnairePointerLoader;
    /**
     * Used only by flush(), which pushes pending deletes and saves to the database before the
     * caches are dropped.
     */
    @Autowired
    private HibernateTemplate hibernateTemplate;
    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;
    /**
     * Checks isAllRespondersAssigned during validation. saveAssignedContriubutions overwrites it,
     * so the service passed there stays in effect for later calls.
     */
    protected AbstractRatingService<R> evaluationService;
    private ExternalPersonService externalPersonService;
    /**
     * Looked up per concrete answer class to obtain the Deleter or Persister that removes or
     * stores a hard-fact answer.
     */
    @Autowired
    @Qualifier("nServiceRegister")
    protected NServiceRegister nServiceRegister;
    /**
     * Handed to AnswerProcessorFactory for hard-fact evaluation. It is separate from evaService,
     * which finds the primary performance evaluations.
     */
    private EvaluationService inquiryService;
    private AnswerService answerService;

    @Autowired
    protected EVAProcessorsFactory processorsFactory;
    /**
     * Shared by every hard-fact calculation. Its domain object is reset to null before each
     * calculate call.
     */
    private AggregationService aggregationService;
    private EVADependentContributionService evaDependentContributionService;
    /**
     * Cache of the EVADependentContribution objects for one inquiry, filled by
     * getDependentResponderContributions. installDependentContribution clears and refills it in
     * place. refresh() and processReassignInputEvaluationsAutomaticMode null it so that it
     * reloads.
     */
    private Set<EVADependentContribution> dependentResponderContributions;
    /**
     * Rebuilt from the rating passed to each installDependentContribution call; refresh() leaves
     * it as is.
     */
    private Map<QuestionPointer, IQuestionReference> questionPointerQuestionReferenceMap;
    /**
     * Removes dependent contributions in installDependentContribution and
     * clearDependentContributions.
     */
    @Operator(EVADependentContribution.class)
    private Deleter<EVADependentContribution> evaDependentContributionDeleter;
    /**
     * Removes the unfinished responder contributions of a rating in the clearContributions body.
     */
    @Operator(RatingAbstractResponderContribution.class)
    private Deleter<RatingAbstractResponderContribution> abstractContributionDeleter;
    protected EvaluationService evaService;
    private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;
    /**
     * Passed to the processor factory whenever a processor is built. A cached evaluatorProcessor
     * keeps the store it was built with until refresh().
     */
    protected IParticipantStoreStatefulService participantStoreService;

    // join points of the transactional methods, whose bodies run inside the transaction advice
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * ajc$tjp_1 to ajc$tjp_5 belong, in order, to validateAssignEvaluators,
     * deleteExternalUserContributor, the two hard-fact overloads and clearContributions.
     * ajc$preClinit fills them once.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;

    static {
        // Runs while the class loads, so the join-point descriptors exist before any transactional
        // method passes one to the advice.
        ajc$preClinit();
    }

    /**
     * The only mode. When it is given, previously kept manual-rule assignments are merged in and
     * manual-rule ratings are kept out of the sufficiency input. A null mode does neither.
     */
    private enum RuleMode {
        SKIP_MANUAL_DEPENDENCY
    }


    /**
     * Returns the cached processor when one exists, so the rating argument matters only on the
     * first call after construction or refresh().
     */
    @Override
    public IEvaluatorProcessor getEvaluatorProcessor(final R abstractRating) {
        if (this.evaluatorProcessor == null) {
            this.evaluatorProcessor = this.internalGetEvaluatorProcessor(abstractRating);
        }
        return this.evaluatorProcessor;
    }

    /**
     * Not cached: each call builds a new coordinator processor and reloads the contributions
     * through the read-only transactional getter.
     */
    @Override
    public ICoordinatorProcessor getCoordinatorProcessor(final R abstractRating) {
        return this.processorsFactory.getCoordinatorProcessor(abstractRating, this.getAbstractResponderContributionCollection(abstractRating), this.participantStoreService);
    }

    /**
     * Overridable hook that builds the initiate-task variant of the evaluator processor over the
     * rating's current responder contributions. getEvaluatorProcessor calls it only when its cache
     * is empty.
     */
    protected IEvaluatorProcessor internalGetEvaluatorProcessor(R abstractRating) {
        return this.processorsFactory.getInitiateTaskEvaluatorProcessor(abstractRating, this.getAbstractResponderContributionCollection(abstractRating), this.participantStoreService);
    }

    public NServiceRegister getnServiceRegister() {
        return nServiceRegister;
    }

    /**
     * Runs inside a read-only transaction. The actual read happens in
     * getAbstractResponderContributionCollection_aroundBody0.
     */
    @Transactional(readOnly = true)
    @SuppressWarnings("unchecked")
    public Collection<IAbstractResponderContribution> getAbstractResponderContributionCollection(final R abstractRating) {
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure holds {this, abstractRating} and ajc$tjp_0 identifies the method. The advice
        // opens the transaction, runs the closure and returns its collection, which is cast back
        // here.
        return (Collection<IAbstractResponderContribution>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new InitiateAbstractRatingServiceImpl$AjcClosure1(new Object[] {this, abstractRating}), ajc$tjp_0);
    }


    @Required
    public void setResponderContributionService(final ResponderContributionService<IAbstractResponderContribution> responderContributionService) {
        this.responderContributionService = responderContributionService;
    }

    /**
     * Also called from saveAssignedContriubutions, which replaces whatever service was injected at
     * startup.
     */
    @Required
    public void setEvaluationService(final AbstractRatingService<R> evaluationService) {
        this.evaluationService = evaluationService;
    }

    @Override
    public EvaluationService getInquiryService() {
        return inquiryService;
    }

    @Required
    public void setExternalPersonService(final ExternalPersonService externalPersonService) {
        this.externalPersonService = externalPersonService;
    }

    @Required
    public void setEvaService(EvaluationService evaService) {
        this.evaService = evaService;
    }

    @Required
    public void setEvaDependentContributionService(EVADependentContributionService evaDependentContributionService) {
        this.evaDependentContributionService = evaDependentContributionService;
    }

    public void setAssignedPrimaryInputEvaluationsAnalyzer(IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer) {
        this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;
    }


    @Override
    @Transactional(readOnly = true)
    public void validateAssignEvaluators(final R abstractRating) {
        // Read-only transaction around validateAssignEvaluators_aroundBody2. Any exception it
        // throws reaches the caller after the advice has handled the transaction.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new InitiateAbstractRatingServiceImpl$AjcClosure3(new Object[] {this, abstractRating}), ajc$tjp_1);
    }

    /**
     * Applies only when the template's polling method is SINGLE. The template, its type and the
     * polling method must be non-null, because equals is called on the polling method.
     */
    @Override
    public void validateSingleEvaluators(final R abstractRating) {
        if (abstractRating.getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE)) {
            if (this.hasMultipleEvaluatorsPerCriterion(abstractRating)) {
                throw new AssignEvaluatorException(new TranslatableLabel(SINGLE_EVALUATOR_PER_CRITERION));
            }
        }
    }

    /**
     * Each evaluator account assigned in the cached processor is resolved to a person. Internal
     * persons pass. An external person passes only when the supplier equals the rating's supplier,
     * so an external evaluator from supplier S on a rating for supplier T throws.
     */
    @Override
    public void validateExternalType(final R abstractRating) {
        final Collection<Account> evaAccounts = this.getEvaluatorProcessor(abstractRating).getEvaluatorAccounts();
        for (final Account account : evaAccounts) {
            final Person person = this.externalPersonService.getPersonByAccount(account);
            if (person.isExternal()) {
                if (!((ExternalPerson) person).getSupplier().equals(abstractRating.getSupplier())) {
                    throw new ValidationBusinessException(new TranslatableLabel(INCORRECT_EXTERNAL_PERSON_ASSIGNED));
                }
            }
        }
    }

    /**
     * The processor's cached maps are cleared first so that the counts reflect the latest
     * assignments. Question references are scanned in order and the scan returns true at the first
     * one with more than one evaluator. For example, counts 1, 2, 1 stop at the second reference.
     */
    protected boolean hasMultipleEvaluatorsPerCriterion(final R abstractRating) {
        final IEvaluatorProcessor processor = this.getEvaluatorProcessor(abstractRating);
        processor.clearCashMaps();
        for (final IQuestionReference questionReference : abstractRating.getCriteriaSet().getQuestionReferences()) {
           if (processor.getEvaluatorsCountForQuestion(questionReference) > 1) {
               return true;
           }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processAssignEvaluators(final HashMap<IAbstractReference, CEVACriterionNode> wrapperList, final R abstractRating) {
        // Question references whose node is not applicable are collected here and marked NA in a
        // single setNA call after the loop.
        final Collection<IQuestionReference> valueWasSetQuestionReferences = new HashSet<>();
        for (final Map.Entry<IAbstractReference, CEVACriterionNode> wrapperListEntry : wrapperList.entrySet()) {
            final IAbstractReference abstractReference = wrapperListEntry.getKey();
            // Only question references are processed. Chapter keys in the tree are skipped,
            // although createHardFactContributions still sees them.
            if (abstractReference instanceof IQuestionReference) {
                final CEVACriterionNode criterionNode = wrapperListEntry.getValue();
                // An NA node gets no evaluators or coordinators, even if the node carries
                // wrappers.
                if (criterionNode.isNotApplicable()) {
                    valueWasSetQuestionReferences.add((IQuestionReference) abstractReference);
                    continue;
                }
                final List<EvaluatorWrapper> evaluatorList = criterionNode.getEvaluatorWrappers();
                for (final EvaluatorWrapper evaluatorEntry : evaluatorList) {
                    // Each evaluator is assigned with its own weight. Nothing is saved here;
                    // saveAssignedContriubutions calls processSave after this method returns.
                    this.getEvaluatorProcessor(abstractRating).assignEvaluator(evaluatorEntry.getAccount(), (IQuestionReference) abstractReference, evaluatorEntry.getWeight());
                }
                this.processAssignCoordinators(abstractReference, criterionNode.getCoordinatorWrappers(), abstractRating);
            }
        }
        // setNA runs only when at least one node was not applicable, so a tree with no NA nodes
        // leaves NA marks untouched.
        if (!valueWasSetQuestionReferences.isEmpty()) {
            this.getEvaluatorProcessor(abstractRating).setNA(valueWasSetQuestionReferences);
        }
        // Hard-fact marking runs last and reads the same tree, so it sees whether each node ended
        // up with evaluators or coordinators.
        createHardFactContributions(wrapperList, abstractRating);
    }

    /**
     * Acts only when the rating's questionnaire is a scorecard template, and the questionnaire
     * must be castable to AbstractScorecard. For every hard-fact rule except
     * VISIBLE_WITH_OVERWRITE, matching question keys are sorted into two sets: references to mark
     * as hard fact and references whose hard-fact mark is removed. Each set is sent to the cached
     * processor only when it is non-empty.
     */
    private void createHardFactContributions(final HashMap<IAbstractReference, CEVACriterionNode> wrapperList, R abstractRating){
        final AbstractScorecard abstractScorecard = (AbstractScorecard) abstractRating.getQuestionnaire();
        final Collection<IQuestionReference> hardFactQuestionReferences = new HashSet<>();
        final Collection<IQuestionReference> removeHardFactQuestionReferences = new HashSet<>();
        if(abstractScorecard != null && abstractScorecard.isScorecardTemplate()){
            final ScorecardTemplate scorecardTemplate = (ScorecardTemplate) abstractScorecard;
            for(final EVAHardFactRule hfRule : scorecardTemplate.getEvaHardFactRules()){
              // VISIBLE_WITH_OVERWRITE rules neither set nor remove hard-fact marks, so any
              // evaluator assignment on such a question stands.
              if(hfRule.getHardFactMethod() == HardFactMethod.VISIBLE_WITH_OVERWRITE){
                  continue;
              }
              for(final IAbstractReference abstractReference : wrapperList.keySet()){
                  // A question is marked when it is applicable, its question equals the rule's
                  // question, and either the rule is HIDDEN_NO_EVALUATOR or the rule is
                  // VISIBLE_NO_OVERWRITE and the node has no evaluators and no coordinators. For
                  // example, a VISIBLE_NO_OVERWRITE question with no one assigned becomes hard
                  // fact.
                  if(!wrapperList.get(abstractReference).isNotApplicable()
                          && checkHFRuleQuestion(hfRule, abstractReference)
                          && (hfRule.getHardFactMethod() == HardFactMethod.HIDDEN_NO_EVALUATOR
                          || (hfRule.getHardFactMethod() == HardFactMethod.VISIBLE_NO_OVERWRITE
                                && isWrapperListEmpty(wrapperList, abstractReference)))) {
                      hardFactQuestionReferences.add((IQuestionReference) abstractReference);
                  }
                  // A VISIBLE_NO_OVERWRITE question that has someone assigned loses its hard-fact
                  // mark. This branch does not check the NA flag, so an NA node with wrappers is
                  // also detracted.
                  if(checkHFRuleQuestion(hfRule, abstractReference)
                     && hfRule.getHardFactMethod() == HardFactMethod.VISIBLE_NO_OVERWRITE
                     && !isWrapperListEmpty(wrapperList, abstractReference)){
                      removeHardFactQuestionReferences.add((IQuestionReference)abstractReference);
                  }
              }
            }
        }
        if(!hardFactQuestionReferences.isEmpty()){
            this.getEvaluatorProcessor(abstractRating).setHardFact(hardFactQuestionReferences);
        }
        if(!removeHardFactQuestionReferences.isEmpty()){
            // Detraction runs after setHardFact, so a reference placed in both sets by different
            // rules on the same question is detracted last.
            this.getEvaluatorProcessor(abstractRating).detractHardFact(removeHardFactQuestionReferences);
        }
    }

    /**
     * Chapter references never match. A question reference matches when its question equals the
     * rule's question, and the reference's question must not be null.
     */
    private boolean checkHFRuleQuestion(final EVAHardFactRule hfRule, final IAbstractReference abstractReference){
        if(abstractReference instanceof IQuestionReference
                && ((IQuestionReference) abstractReference).getQuestion().equals(hfRule.getQuestion())){
            return true;
        }
        return false;
    }

    /**
     * True when the node has no evaluators and its coordinator list is null or empty. The
     * evaluator list itself must be non-null, because isEmpty is called on it directly.
     */
    private boolean isWrapperListEmpty(final HashMap<IAbstractReference, CEVACriterionNode> wrapperList, final IAbstractReference abstractReference){
        if(wrapperList.get(abstractReference).getEvaluatorWrappers().isEmpty() && CollectionUtils.isEmpty(wrapperList.get(abstractReference).getCoordinatorWrappers())){
            return true;
        }
        return false;
    }


    /**
     * A null coordinator list assigns nothing. Each coordinator is assigned without a weight. The
     * loop variable can be an EvaluatorWrapper because the list's elements are assignable to that
     * type.
     */
    private void processAssignCoordinators(final IAbstractReference abstractReference, final List<CoordinatorWrapper> coordinators, final R abstractRating) {
        if (coordinators != null) {
            for (final EvaluatorWrapper coordinatorEntry : coordinators) {
                this.getEvaluatorProcessor(abstractRating).assignCoordinator(coordinatorEntry.getAccount(), (IQuestionReference) abstractReference);
            }
        }
    }




    @Override
    @Transactional
    public void deleteExternalUserContributor(final R abstractRating) {
        // Runs deleteExternalUserContributor_aroundBody4 inside a non-read-only transaction, so
        // the processor's save belongs to that transaction.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new InitiateAbstractRatingServiceImpl$AjcClosure5(new Object[] {this, abstractRating}), ajc$tjp_2);
    }

    @Override
    public String getEvaluatorContributionIds(final R abstractRating) {
        return this.responderContributionService.getEvaluatorContributionIds(abstractRating);
    }

    @Override
    public String getCoordinatorContributionIds(final R abstractRating) {
        return this.responderContributionService.getCoordinatorContributionIds(abstractRating);
    }

    @Override
    public void refresh() {
        this.evaluatorProcessor = null;
        this.dependentResponderContributions = null;
    }

    @Required
    public void setInquiryService(EvaluationService inquiryService) {
        this.inquiryService = inquiryService;
    }

    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }

    @Override
    @Transactional
    public void processAutomaticEvaluationForHardFactContributions(final R rating, final Collection<IAbstractResponderContribution> contributions){
        // The body delegates to the three-argument public method with onlyNewContribution false,
        // so that method's own advice runs nested inside this transaction.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new InitiateAbstractRatingServiceImpl$AjcClosure7(new Object[] {this, rating, contributions}), ajc$tjp_3);
    }

    @Override
    @Transactional
    public void processAutomaticEvaluationForHardFactContributions(final R rating, final Collection<IAbstractResponderContribution> contributions, final boolean onlyNewContribution) {
        // The boolean is boxed with Conversions.booleanObject because the closure state is an
        // Object array. AjcClosure9 unboxes it.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new InitiateAbstractRatingServiceImpl$AjcClosure9(new Object[] {this, rating, contributions, Conversions.booleanObject(onlyNewContribution)}), ajc$tjp_4);
    }

    @Override
    public void deleteMisplacedHardfactAnswers(final IAbstractResponderContribution contribution){
        // Collects the question pointers of every item in the contribution. A hard-fact answer
        // survives only if its question's historizable pointer is among them.
        final Set<IHistorizableObjectPointer<? extends IHistorizable>> contributionQuestionPointers = new HashSet<>();
        for (final IContributionItem contributionItem : contribution.getContributionItems()) {
            contributionQuestionPointers.add(contributionItem.getReference().getQuestionPointer());
        }

        final Collection<IAbstractAnswer> answers = this.answerService.getContributionAnswers(contribution);
        for (final IAbstractAnswer answer : answers) {
            // Only HardFactAnswer instances are deleted. For example, with items for Q1 and Q2 and
            // hard-fact answers on Q1 and Q3, only the Q3 answer is removed. Other answer types
            // are never touched.
            if (answer instanceof HardFactAnswer && !contributionQuestionPointers.contains(answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer())) {
                // A Deleter is looked up for each answer's concrete class, so every answer subtype
                // needs a deleter registered with the service register.
                final Deleter deleter = this.nServiceRegister.getService(answer.getClass(), Deleter.class);
                deleter.delete(answer);
            }
        }
    }

    /**
     * Assign main rating input evaluations on the basis of dependency rules
     *
     * @param mainRating rating
     */
    @Override
    public void processAssignInputEvaluationsAutomaticMode(final Rating mainRating, final boolean ruleRecalculation) {
        // The per-rule evaluations are fetched before the analyzer is called, and
        // ruleRecalculation only reaches the analyzer. SKIP_MANUAL_DEPENDENCY then merges in the
        // analyzer's manual-rule assignments and keeps them out of the sufficiency input.
        final Map<EVADependencyRule, Set<Rating>> dependencyRuleEvaluationListMap = this.evaService.findPrimaryPerformanceEvaluations(mainRating);
        this.assignedPrimaryInputEvaluationsAnalyzer.prepareInputEvaluationsForRespondRules(mainRating, ruleRecalculation);
        this.processAssignInputEvaluations(mainRating, dependencyRuleEvaluationListMap, RuleMode.SKIP_MANUAL_DEPENDENCY);
    }

    /**
     * Reassign input evaluations on the basis of dependency rules.
     *
     * @param secRating main rating
     */
    @Override
    public void processReassignInputEvaluationsAutomaticMode(final Rating secRating) {
        // Acts only on ratings based on an enhanced scorecard whose template has respond rules,
        // and such a questionnaire must be a ScorecardTemplate. Unlike automatic mode, the
        // analyzer runs here before the evaluations are fetched.
        if (secRating.isBasedOnEnhancedScorecard() && CollectionUtils.isNotEmpty(((ScorecardTemplate) secRating.getQuestionnaire()).getRespondRules())) {
            // Dropping the cached dependent contributions makes both installDependentContribution
            // and the call below reload them for this rating.
            this.dependentResponderContributions = null;
            assignedPrimaryInputEvaluationsAnalyzer.prepareInputEvaluationsForRespondRules(secRating);
            final Map<EVADependencyRule, Set<Rating>> dependencyRuleEvaluationListMap = evaService.findPrimaryPerformanceEvaluations(secRating);
            this.processAssignInputEvaluations(secRating, dependencyRuleEvaluationListMap, RuleMode.SKIP_MANUAL_DEPENDENCY);
            // Receives the dependent contributions as they stand after assignment, which
            // installDependentContribution may already have replaced and reloaded.
            evaDependentContributionService.processDependentContributions(secRating, this.getDependentResponderContributions(secRating));
            // Pushes the record and contribution changes to the database at the end of
            // reassignment.
            this.flush();
        }
    }

    @Override
    public void processAssignInputEvaluations(final Rating secRating, final Map<EVADependencyRule, Set<Rating>> dependencyRuleEvaluationListMap) {
        // A null rule mode means manual-rule ratings count as chosen inputs and no manual
        // assignments from the analyzer are merged in.
        this.processAssignInputEvaluations(secRating, dependencyRuleEvaluationListMap, null);
    }

    /**
     * Assign main rating input evaluations on the basis of respond rules.
     *
     * @param secRating                    main rating
     * @param dependencyRuleEvaluationListMap evaluation map for given rules
     * @param ruleMode                     rule mode
     */
    protected void processAssignInputEvaluations(final Rating secRating, final Map<EVADependencyRule, Set<Rating>> dependencyRuleEvaluationListMap, final RuleMode ruleMode) {
        // Becomes true when any dependency record is removed or added. Only then are dependent
        // contributions rebuilt.
        boolean inquiryDependencyEdited = false;
        Set<IInquiryDependencyRecord> inquiryDependencyRecords = secRating.getDependencyRecords();
        // A rating without records gets a fresh set attached to it, so the records added below
        // land on the rating itself.
        if (inquiryDependencyRecords == null) {
            inquiryDependencyRecords = new HashSet<>();
            secRating.setDependencyRecords(inquiryDependencyRecords);
        }
        Map<EVADependencyRule, Set<Rating>> prevDependencyRuleEvaluationListMap = new HashMap<>();
        if (RuleMode.SKIP_MANUAL_DEPENDENCY.equals(ruleMode)) {
            // Manual-rule assignments kept by the analyzer. In skip mode they are merged into the
            // working map and count toward the dependent contributions.
            prevDependencyRuleEvaluationListMap = this.assignedPrimaryInputEvaluationsAnalyzer.getRatingListByManualDependencyRule(secRating);
        }
        // chosenInputEvaluations feeds the sufficiency check. choosenInputEvaluationsMap groups
        // manual-rule ratings by target question and decides which existing records survive.
        final Set<Rating> chosenInputEvaluations = new HashSet<>();
        final Map<IAbstractQuestionPointer, Set<Rating>> choosenInputEvaluationsMap = new HashMap<>();

        // A copy of the incoming map. In skip mode, putAll replaces the rating set of any rule
        // present in both maps with the analyzer's set.
        final Map<EVADependencyRule, Set<Rating>> dependencyRuleEvaluationListMap2 = new HashMap<>(dependencyRuleEvaluationListMap);
        if (RuleMode.SKIP_MANUAL_DEPENDENCY.equals(ruleMode)) {
            dependencyRuleEvaluationListMap2.putAll(prevDependencyRuleEvaluationListMap);
        }
        for (final Map.Entry<EVADependencyRule, Set<Rating>> dependencyRuleEvaluationListMapEntry : dependencyRuleEvaluationListMap2.entrySet()) {
            final EVADependencyRule dependencyRule = dependencyRuleEvaluationListMapEntry.getKey();
            final QuestionPointer questionPointer = defineQuestionPointer(dependencyRule);
            // Manual-rule ratings are recorded per target question in every mode, so their records
            // survive the pruning below.
            if (dependencyRule.getReferencingMethod().equals(ReferencingMethod.MANUAL)) {
                addRatingsForQuestionPointer(dependencyRuleEvaluationListMapEntry.getValue(), questionPointer, choosenInputEvaluationsMap);
            }


            // In skip mode, manual-rule ratings are kept out of chosenInputEvaluations, so only
            // automatic-rule ratings decide whether the source questionnaires are covered.
            if (RuleMode.SKIP_MANUAL_DEPENDENCY.equals(ruleMode) && ReferencingMethod.MANUAL.equals(dependencyRule.getReferencingMethod())) {
                continue;
            }

            chosenInputEvaluations.addAll(dependencyRuleEvaluationListMapEntry.getValue());
        }
        // This shallow copy is read only by the pruning loop, to test which records correspond to
        // manual-rule ratings.
        final Map<IAbstractQuestionPointer, Set<Rating>> choosenRemoveInputEvaluationsMap = new HashMap<>(
            choosenInputEvaluationsMap);


        //check that there are no extra type definition manual records
        for (final Iterator<IInquiryDependencyRecord> dependencyRecordIterator = inquiryDependencyRecords.iterator(); dependencyRecordIterator.hasNext(); ) {
            final IInquiryDependencyRecord inquiryDependencyRecord = dependencyRecordIterator.next();
            // Any TARGETDEFINITION record whose target and question are not a manual-rule pair is
            // removed. Records for automatic rules are removed as well and then re-created below.
            // For example, an existing record (A, Q) for an automatic rule is removed and
            // recreated, which sets the edited flag.
            if (InquiryDependencyType.TARGETDEFINITION.equals(inquiryDependencyRecord.getType())) {
                if (!isRatingDependencyRecordExistsInMap((Rating) inquiryDependencyRecord.getTarget(), inquiryDependencyRecord.getQuestionPointer(), choosenRemoveInputEvaluationsMap)) {
                    dependencyRecordIterator.remove();
                    inquiryDependencyEdited = true;
                }
            }
        }

        // Index of the surviving records by question pointer, used to avoid creating a record that
        // already exists.
        final Map<IAbstractQuestionPointer, Set<Rating>> assignedInputEvaluationsMap = new HashMap<>();
        for (final IInquiryDependencyRecord dependencyRecord : inquiryDependencyRecords) {
            this.addRatingForQuestionPointer((Rating) dependencyRecord.getTarget(), dependencyRecord.getQuestionPointer(), assignedInputEvaluationsMap);
        }
        // Only rules in the incoming map get new records; merged-in manual assignments do not.
        // Each new record is added to the index at once, so two rules targeting the same question
        // with the same rating produce a single record.
        for (final Map.Entry<EVADependencyRule, Set<Rating>> ruleSetEntry : dependencyRuleEvaluationListMap.entrySet()) {
            final EVADependencyRule dependencyRule = ruleSetEntry.getKey();

            final Set<Rating> evaluationRatings = ruleSetEntry.getValue();
            for (final Rating ratingInputEvaluation : evaluationRatings) {
                final QuestionPointer questionPointer = defineQuestionPointer(dependencyRule);
                if (!this.isRatingDependencyRecordExistsInMap(ratingInputEvaluation, questionPointer, assignedInputEvaluationsMap)) {
                    final RatingDependencyRecord ratingDependencyRecord = new RatingDependencyRecord();
                    // New records point from the rating being initiated, as the source, to the
                    // primary evaluation, as the target, for the rule's target question.
                    ratingDependencyRecord.setType(InquiryDependencyType.TARGETDEFINITION);
                    ratingDependencyRecord.setSource(secRating);
                    ratingDependencyRecord.setTarget(ratingInputEvaluation);
                    ratingDependencyRecord.setQuestionPointer(questionPointer);
                    inquiryDependencyRecords.add(ratingDependencyRecord);
                    this.addRatingForQuestionPointer(ratingInputEvaluation, questionPointer, assignedInputEvaluationsMap);
                    inquiryDependencyEdited = true;
                }
            }
        }
        // Dependent contributions are rebuilt from the merged map, so in skip mode manual
        // assignments also get dependent contributions.
        if (inquiryDependencyEdited) {
            final Map<EVADependencyRule, Set<Rating>> allDependencyRuleEvaluationListMap = new HashMap<>(dependencyRuleEvaluationListMap);
            if (RuleMode.SKIP_MANUAL_DEPENDENCY.equals(ruleMode)) {
                allDependencyRuleEvaluationListMap.putAll(prevDependencyRuleEvaluationListMap);
            }
            this.installDependentContribution(secRating, allDependencyRuleEvaluationListMap);
        }
        // The check uses the incoming map, not the merged one. A false result throws after the
        // records and contributions above have already been changed on the rating.
        final boolean needActivePrimaryEvaluation = this.isEnoughInputEvaluations(secRating, dependencyRuleEvaluationListMap, chosenInputEvaluations);
        if (!needActivePrimaryEvaluation) {
            throw new NotEnoughPrimaryEvalutionsException(new TranslatableLabel(NOT_ENOUGH_PRIMARY_EVALUATIONS));
        }
    }

    /**
     * Returns the rule's target question pointer. Both the record creation and the manual grouping
     * key on it.
     */
    private QuestionPointer defineQuestionPointer(final EVADependencyRule dependencyRule) {
        final QuestionPointer questionPointer;
        questionPointer = dependencyRule.getTargetQuestionPointer();
        return questionPointer;
    }

    /**
     * Creates the rating set for a pointer on first use, then adds the rating. Adding a duplicate
     * leaves the set unchanged.
     */
    private void addRatingForQuestionPointer(final Rating rating, final IAbstractQuestionPointer questionPointer, final Map<IAbstractQuestionPointer, Set<Rating>> assignedInputEvaluations) {
        if (assignedInputEvaluations.get(questionPointer) == null) {
            assignedInputEvaluations.put(questionPointer, new HashSet<Rating>());
        }
        assignedInputEvaluations.get(questionPointer).add(rating);
    }

    /**
     * Same get-or-create step as the single-rating variant, adding a whole set of ratings.
     */
    private void addRatingsForQuestionPointer(final Set<Rating> ratingList, final IAbstractQuestionPointer questionPointer, final Map<IAbstractQuestionPointer, Set<Rating>> assignedInputEvaluations) {
        if (assignedInputEvaluations.get(questionPointer) == null) {
            assignedInputEvaluations.put(questionPointer, new HashSet<Rating>());
        }
        assignedInputEvaluations.get(questionPointer).addAll(ratingList);
    }


    /**
     * False when the pointer has no set or its set lacks the rating. True only when both are
     * present.
     */
    private boolean isRatingDependencyRecordExistsInMap(final Rating rating, final IAbstractQuestionPointer questionPointer, final Map<IAbstractQuestionPointer, Set<Rating>> assignedInputEvaluations) {
        if (assignedInputEvaluations.get(questionPointer) != null) {
            if (assignedInputEvaluations.get(questionPointer).contains(rating)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs three checks in order. It returns false if any manual rule in the map has no ratings,
     * false if any automatic rule has no ratings, and otherwise true only when every automatic
     * respond rule of the template finds its source questionnaire, and its source question and
     * chapter when these are set, among the chosen evaluations' pointers.
     */
    private boolean isEnoughInputEvaluations(final Rating mainRating, final Map<EVADependencyRule, Set<Rating>> evaluationsListMap, final Set<Rating> chosenInputEvaluations) {
        for (final Map.Entry<EVADependencyRule, Set<Rating>> evaluationsListMapEntry : evaluationsListMap.entrySet()) {
            if (evaluationsListMapEntry.getKey().getReferencingMethod().equals(ReferencingMethod.MANUAL)) {
                if (evaluationsListMapEntry.getValue().isEmpty()) {
                    // if exists manual dependency rule and no input evaluations are assigned
                    // assume that not enough dependency evaluations
                    return false;
                }
            }
        }
        // hasAutomaticDependencyRuleWithInputEvaluations starts true and flips to false at the
        // first empty automatic rule. For example, rules {manual M: {A}, automatic X: {}} pass the
        // first loop and fail here.
        boolean hasAutomaticDependencyRule = false;
        boolean hasAutomaticDependencyRuleWithInputEvaluations = true;
        for (final Map.Entry<EVADependencyRule, Set<Rating>> evaluationsListMapEntry : evaluationsListMap.entrySet()) {
            if (!evaluationsListMapEntry.getKey().getReferencingMethod().equals(ReferencingMethod.AUTOMATIC)) {
                continue;
            }
            hasAutomaticDependencyRule = true;
            if (evaluationsListMapEntry.getValue().isEmpty()) {
                hasAutomaticDependencyRuleWithInputEvaluations = false;
                break;
            }
        }
        if (hasAutomaticDependencyRule && !hasAutomaticDependencyRuleWithInputEvaluations) {
            // if an automatic dependency rule has no input evaluations
            // assume that not enough dependency evaluations
            return false;
        }
        boolean isAnsweredOnAllManualRules = true;
        final Map<QuestionnairePointer, Set<IHistorizableObjectPointer<? extends IHistorizable>>> sourceQuestionnairePointersMap = this.getQuestionnairePointerSetMap(chosenInputEvaluations);
        // The rating's questionnaire must be a ScorecardTemplate. All of its respond rules are
        // read here, not just those in the passed map.
        final ScorecardTemplate enhancedScorecard = (ScorecardTemplate) mainRating.getQuestionnaire();
        final Set<EVADependencyRule> evaDependencyRuleSet = enhancedScorecard.getRespondRules();
        for (final EVADependencyRule dependencyRule : evaDependencyRuleSet) {
            if (!dependencyRule.getReferencingMethod().equals(ReferencingMethod.AUTOMATIC)) {
                continue;
            }
            final QuestionnairePointer questionnairePointer = dependencyRule.getSourceQuestionnairePointer();
            final QuestionPointer questionPointer = dependencyRule.getSourceQuestionPointer();
            final ChapterPointer chapterPointer = dependencyRule.getSourceChapterPointer();
            // A rule fails when none of the chosen evaluations uses its source questionnaire, or
            // when that questionnaire's pointer set lacks the rule's non-null source question or
            // chapter pointer. For example, a rule on chapter C of questionnaire P fails if the
            // chosen evaluations on P cover only questions.
            if (!sourceQuestionnairePointersMap.containsKey(questionnairePointer)
                    || (questionPointer != null && !sourceQuestionnairePointersMap.get(questionnairePointer).contains(questionPointer))
                    || (chapterPointer != null && !sourceQuestionnairePointersMap.get(questionnairePointer).contains(chapterPointer))) {
                isAnsweredOnAllManualRules = false;
                break;
            }
        }
        return isAnsweredOnAllManualRules;
    }

    @SuppressWarnings("unchecked")
    private Map<QuestionnairePointer, Set<IHistorizableObjectPointer<? extends IHistorizable>>> getQuestionnairePointerSetMap(final Set<Rating> chosenInputEvaluations) {
        final Map<QuestionnairePointer, Set<IHistorizableObjectPointer<? extends IHistorizable>>> sourceQuestionnairePointersMap = new HashMap<>();
        final List currentFilters = this.historizableObjectUtil.disableFilters();
        for (final Rating inputEvaluation : chosenInputEvaluations) {
            // The pointer is reloaded by id while filters are disabled, so the slice for the
            // evaluation's creation date can be selected from the full history.
            final QuestionnairePointer questionnairePointer = this.questionnairePointerLoader.load(inputEvaluation.getEvaluationTemplate().getQuestionnairePointer().getId());
            IAbstractQuestionnaire questionnaire = questionnairePointer.selectSliceOnDate(inputEvaluation.getCreatedDate());
            // The date-slice view is enabled before references and chapters are read, and
            // disableFilters at the end of each pass resets it before the next evaluation's date
            // applies.
            this.historizableObjectUtil.enableViewSliceOnDate(inputEvaluation.getCreatedDate());
            if (!sourceQuestionnairePointersMap.containsKey(questionnairePointer)) {
                sourceQuestionnairePointersMap.put(questionnairePointer, new HashSet<IHistorizableObjectPointer<? extends IHistorizable>>());
            }
            final Set<IHistorizableObjectPointer<? extends IHistorizable>> pointers = sourceQuestionnairePointersMap.get(questionnairePointer);
            // For a scorecard template, the pointers are collected from the underlying
            // questionnaire rather than from the template itself.
            if (questionnaire.isScorecardTemplate()) {
                final ScorecardTemplate scorecard = (ScorecardTemplate) questionnaire;
                questionnaire = scorecard.getBasedOnQuestionnaire();
            }

            for (final IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
                pointers.add(questionReference.getQuestionPointer());
            }
            for (final IChapterReference chapterReference : questionnaire.getChapters()) {
                pointers.add(chapterReference.getChapterPointer());
            }
            this.historizableObjectUtil.disableFilters();
        }
        this.historizableObjectUtil.enableFilters(currentFilters);
        return sourceQuestionnairePointersMap;
    }

    private void installDependentContribution(final Rating secRating, final Map<EVADependencyRule, Set<Rating>> evaluationsListMap) {
        // Every cached dependent contribution is deleted and the same cached set is then cleared.
        // As a result, the lookup below finds only contributions created earlier in this call, so
        // each primary evaluation gets one contribution.
        final Set<EVADependentContribution> dependentContributionSet = this.getDependentResponderContributions(secRating);
        this.questionPointerQuestionReferenceMap = null;
        for (final EVADependentContribution evaDependentContribution : dependentContributionSet) {
            this.evaDependentContributionDeleter.delete(evaDependentContribution);
        }
        dependentContributionSet.clear();
        final Set<IQuestionReference> questionsWithDependency = new HashSet<>();
        for (final Map.Entry<EVADependencyRule, Set<Rating>> evaluationsListMapEntry : evaluationsListMap.entrySet()) {
            final Set<Rating> primaryEvaluations = evaluationsListMapEntry.getValue();
            // One contribution is made per primary evaluation, with one item per rule target. For
            // example, rules R1 to Q1 with {A, B} and R2 to Q2 with {A} give A items for Q1 and
            // Q2, and B an item for Q1.
            for (final Rating evaluation : primaryEvaluations) {
                EVADependentContribution dependedContribution = this.getDependentContributionByPrimaryEvaluation(secRating, evaluation);
                if (dependedContribution == null) {
                    dependedContribution = new EVADependentContribution();
                    dependedContribution.setInquiry(secRating);
                    dependedContribution.setPrimaryEvaluation(evaluation);
                    dependedContribution.setStatus(ContributionStatus.CREATED);
                    dependentContributionSet.add(dependedContribution);
                    final Set<IContributionItem> contributionItemSet = new HashSet<>();
                    dependedContribution.setContributionItems(contributionItemSet);
                }
                final Set<IContributionItem> contributionItems = dependedContribution.getContributionItems();
                final QuestionPointer pointer = evaluationsListMapEntry.getKey().getTargetQuestionPointer();
                // The reference can be null if the target question is missing from this rating's
                // criteria set.
                final IQuestionReference iQuestionReference = this.getQuestionPointerQuestionReferenceMap(secRating).get(pointer);
                final RatingContributionItem ratingContributionItem = new RatingContributionItem();
                ratingContributionItem.setContribution(dependedContribution);
                ratingContributionItem.setReference(iQuestionReference);
                // The reference is collected even when it is null, and the whole set later goes to
                // removeNaFromDependencies.
                questionsWithDependency.add(iQuestionReference);
                contributionItems.add(ratingContributionItem);
                // The contribution is saved after every item is added, so a contribution with
                // several items is saved several times.
                this.evaDependentContributionService.save(dependedContribution);
            }
        }
        // The flush writes the deletes and saves, refresh then drops the cached set that now holds
        // new entities, and the NA cleanup runs against freshly loaded NA contributions.
        this.flush();
        this.refresh();
        this.removeNaFromDependencies(secRating, questionsWithDependency);
    }

    private void removeNaFromDependencies(final Rating secRating, final Set<IQuestionReference> questionsWithDependency) {
        // Only NA contributions are loaded. An empty or null result skips everything, so nothing
        // is saved.
        final Collection<IAbstractResponderContribution> naContributionCollection = (Collection) this.responderContributionService.getNaContributionsForInquiry(secRating);
        if (CollectionUtils.isNotEmpty(naContributionCollection)) {
            // This is a separate processor over the NA contributions only, and it does not replace
            // the cached evaluatorProcessor.
            final IEvaluatorProcessor naEvaluatorProcessor = this.processorsFactory.getEvaluatorProcessor(secRating, naContributionCollection, this.participantStoreService);
            boolean naRemoved = false;
            for (final IQuestionReference questionReference : questionsWithDependency) {
                if (naEvaluatorProcessor.isQuestionMarkedAsNA(questionReference)) {
                    naEvaluatorProcessor.detractNA(questionReference);
                    naRemoved = true;
                }
            }
            // The processor is saved once, and only when at least one dependent question actually
            // lost its NA mark.
            if (naRemoved) {
                naEvaluatorProcessor.processSave();
            }
        }

    }

    public Set<EVADependentContribution> getDependentResponderContributions(final Rating mainRating) {
        // Loaded once and cached until refresh() or a reset, whatever rating is passed later.
        // Every responder contribution of the inquiry is loaded and initialised through the
        // loader.
        if (this.dependentResponderContributions == null) {
            this.dependentResponderContributions = new HashSet<>();
            final Collection<IAbstractResponderContribution> abstractResponderContributions = this.responderContributionService.getResponderContributionsForInquiry(mainRating);
            ((RatingContributionLoaderImpl) this.ratingContributionLoader).initializeContributions(abstractResponderContributions);
            for (final Iterator<IAbstractResponderContribution> iterator = abstractResponderContributions.iterator(); iterator.hasNext(); ) {
                final IAbstractResponderContribution contribution = iterator.next();
                // Dependent contributions are moved out of the loaded collection into the cache.
                // The service must return a collection that supports iterator removal, and each
                // IDependentContribution here must be an EVADependentContribution.
                if (contribution instanceof IDependentContribution) {
                    this.dependentResponderContributions.add((EVADependentContribution) contribution);
                    iterator.remove();
                }
            }
        }
        return this.dependentResponderContributions;
    }

    private Map<QuestionPointer, IQuestionReference> getQuestionPointerQuestionReferenceMap(final Rating secRating) {
        // Built lazily from the rating's criteria-set question references. If two references share
        // a pointer, the later one overwrites the earlier in the map.
        if (this.questionPointerQuestionReferenceMap == null) {
            this.questionPointerQuestionReferenceMap = new HashMap<>();
            for (final IQuestionReference questionReference : secRating.getCriteriaSet().getQuestionReferences()) {
                this.questionPointerQuestionReferenceMap.put((QuestionPointer) questionReference.getQuestionPointer(), questionReference);
            }
        }
        return this.questionPointerQuestionReferenceMap;
    }

    private EVADependentContribution getDependentContributionByPrimaryEvaluation(final Rating secRating, final AbstractRating primaryEvaluation) {
        // Linear search of the cached set that returns the first contribution whose primary
        // evaluation equals the given one. Contributions without a primary evaluation are skipped,
        // and the result is null when nothing matches.
        final Set<EVADependentContribution> dependentContributionSet = this.getDependentResponderContributions(secRating);
        for (final EVADependentContribution evaDependentContribution : dependentContributionSet) {
            if (evaDependentContribution.getPrimaryEvaluation() != null) {
                if (evaDependentContribution.getPrimaryEvaluation().equals(primaryEvaluation)) {
                    return evaDependentContribution;
                }
            }
        }
        return null;
    }


    @Override
    @Transactional
    public void clearContributions(final R rating) {
        // Runs clearContributions_aroundBody10 inside a non-read-only transaction.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new InitiateAbstractRatingServiceImpl$AjcClosure11(new Object[] {this, rating}), ajc$tjp_5);
    }

    public void clearDependencyRecords(final R rating){
        // Removes TARGETDEFINITION records from the rating's own set in place and leaves other
        // record types. A null set is left as is, and nothing is flushed here.
        final Set<IInquiryDependencyRecord> inquiryDependencyRecords = rating.getDependencyRecords();
        if (inquiryDependencyRecords != null) {
            //remove target definition IDR
            for (final Iterator<IInquiryDependencyRecord> dependencyRecordIterator = inquiryDependencyRecords.iterator(); dependencyRecordIterator.hasNext(); ) {
                final IInquiryDependencyRecord inquiryDependencyRecord = dependencyRecordIterator.next();
                if (InquiryDependencyType.TARGETDEFINITION.equals(inquiryDependencyRecord.getType())) {
                    dependencyRecordIterator.remove();
                }
            }
        }
    }


    @Override
    public void clearDependentContributions(final R rating) {
        // Records are cleared first. All dependent contributions are then loaded from the service
        // rather than the cache and deleted, flushed, and the caches dropped before the NA
        // cleanup.
        this.clearDependencyRecords(rating);
        final Collection<EVADependentContribution> evaDependentContributions = this.evaDependentContributionService.loadDependentContributions((Rating) rating);
        for (final EVADependentContribution evaDependentContribution : evaDependentContributions) {
            this.evaDependentContributionDeleter.delete(evaDependentContribution);
        }
        this.flush();
        this.refresh();
        // NA marks are removed from every criterion targeted by a respond rule, since those
        // criteria no longer have dependent contributions.
        this.removeNaFromDependencies((Rating) rating, this.getQuestionsWithDependency(rating));
    }

    private Set<IQuestionReference> getQuestionsWithDependency(final R rating) {
        // Returns an empty set for ratings not based on an enhanced scorecard. Otherwise it keeps
        // the underlying questionnaire's question references whose pointer is the target of some
        // respond rule.
        final Set<IQuestionReference> questionsWithDependency = new HashSet<>();
        if (rating.isBasedOnEnhancedScorecard()) {
            final Set<QuestionPointer> pointers = new HashSet<>();
            for (final EVADependencyRule dependencyRule : ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules()) {
                pointers.add(dependencyRule.getTargetQuestionPointer());
            }
            for (final IQuestionReference ratingCriterion : ((ScorecardTemplate) rating.getQuestionnaire()).getBasedOnQuestionnaire().getQuestionReferences()) {
                if (pointers.contains(ratingCriterion.getQuestionPointer())) {
                    questionsWithDependency.add(ratingCriterion);
                }
            }
            return questionsWithDependency;
        }
        return questionsWithDependency;
    }

    /**
     * Save all assigned contributions
     *
     * @param evaluationService    initiate task service
     * @param evaluatorWrappers    CEVA tree representation
     * @param abstractRating       internal task
     * @param saveCoordinators     not used
     */
    @Override
    public void saveAssignedContriubutions(final AbstractRatingService<R> evaluationService, final HashMap<IAbstractReference, CEVACriterionNode> evaluatorWrappers, final R abstractRating, final boolean saveCoordinators) {
        // The passed service replaces the field before validation and other calls use it. The
        // assignments are applied to the cached processor and saved in one processSave call.
        this.setEvaluationService(evaluationService);
        this.processAssignEvaluators(evaluatorWrappers, abstractRating);
        this.getEvaluatorProcessor(abstractRating).processSave();
    }

    @Required
    public void setAggregationService(final AggregationService aggregationService) {
        this.aggregationService = aggregationService;
    }

    @Override
    public void setParticipantStoreService(final IParticipantStoreStatefulService participantStoreService) {
        this.participantStoreService = participantStoreService;
    }

    public IParticipantStoreStatefulService getParticipantStoreService() {
        return this.participantStoreService;
    }

    @Override
    public void flush() {
        // Sends pending Hibernate changes to the database without committing. The deletion paths
        // call it before refresh so that reloads see the changes.
        this.hibernateTemplate.flush();
    }

    @Override
    public boolean deatractNotAssgnedEvalutors(final R seria) {
        // Contributors are detracted from assigned questions that are no longer in the
        // questionnaire. The call happens even for an empty collection, and the result reports
        // whether anything was lost. Nothing is saved here.
        final Collection<IQuestionReference> lostRefs = this.getLostReferences(seria);
        final IEvaluatorProcessor evaProcessor = this.getEvaluatorProcessor(seria);
        evaProcessor.detractContributors(lostRefs);
        return !lostRefs.isEmpty();
    }

    protected Collection<IQuestionReference> getLostReferences(R rating) {
        // Copied into a HashSet so removeAll works on a local set, matching references by equals
        // and hashCode.
        final Set<IQuestionReference> assignedQuestionRefs = new HashSet<>(this.responderContributionService.getAssignedQuestionReferences(rating));
        final List<IQuestionReference> questionRefs = new ArrayList<IQuestionReference>();
        IAbstractQuestionnaire aq = rating.getQuestionnaire();
        // For a scorecard template, the underlying questionnaire's references define which
        // questions still exist.
        if (rating.getQuestionnaire().isScorecardTemplate()) {
            aq = ((ScorecardTemplate) rating.getQuestionnaire()).getBasedOnQuestionnaire();
        }
        // Top-level question references are kept as they are, and chapters contribute every
        // question reference beneath them.
        for (final IAbstractReference ref : aq.getReferences()) {
            if (ref.isChapter()) {
                final IChapterReference chapterReference = (IChapterReference) ref;
                final Set<IQuestionReference> chapterQuestionRefs = chapterReference.getAllQuestionReferences();
                questionRefs.addAll(chapterQuestionRefs);
            } else { // isQuestion
                final IQuestionReference question = (IQuestionReference) ref;
                questionRefs.add(question);
            }
        }
        // For example, assigned {Q1, Q5} against a questionnaire holding Q1 and a chapter
        // containing Q2 leaves {Q5} as lost.
        assignedQuestionRefs.removeAll(questionRefs);
        return assignedQuestionRefs;
    }

    /**
     * Body of the read-only transactional getter: a single service call that loads the
     * contributions the evaluator processor is built from.
     */
    static final Collection getAbstractResponderContributionCollection_aroundBody0(final InitiateAbstractRatingServiceImpl ajc$this, final AbstractRating abstractRating) {
        return ajc$this.responderContributionService.getResponderContributionsForEvaluatorProcessor(abstractRating);
    }

    @SuppressWarnings("unchecked")
    static final void validateAssignEvaluators_aroundBody2(final InitiateAbstractRatingServiceImpl ajc$this, final AbstractRating abstractRating) {
        // The checks run in order and stop at the first failure. Unassigned responders throw
        // NotEnoughRespondentsException before the supplier and single-evaluator checks run.
        if (!ajc$this.evaluationService.isAllRespondersAssigned(abstractRating)) {
            throw new NotEnoughRespondentsException(new TranslatableLabel(NOT_ENOUGH_RESPONDENTS));
        }
        // The supplier check for external persons is skipped when the template works in
        // internal-evaluators mode.
        if (!abstractRating.getEvaluationTemplate().getType().isInternalEvaluatorsMode()) {
            ajc$this.validateExternalType(abstractRating);
        }
        ajc$this.validateSingleEvaluators(abstractRating);
    }

    @SuppressWarnings("unchecked")
    static final void deleteExternalUserContributor_aroundBody4(final InitiateAbstractRatingServiceImpl ajc$this, final AbstractRating abstractRating) {
        // Acts when the rating has no template or its template is not in internal-evaluators mode,
        // and only for a rating that is not new.
        if ((abstractRating.getEvaluationTemplate() == null || !abstractRating.getEvaluationTemplate().getType().isInternalEvaluatorsMode()) && !abstractRating.isNew()) {
            final IEvaluatorProcessor processor = ajc$this.getEvaluatorProcessor(abstractRating);
            boolean needToSave = false;

            // Every external evaluator and coordinator account is detracted, and processSave runs
            // once at the end only if something was detracted.
            final Collection<Account> evalutorsAccounts = processor.getEvaluatorAccounts();
            if (!evalutorsAccounts.isEmpty()) {
                for (final Account delAccount : evalutorsAccounts) {
                    if (delAccount.isExternal()) {
                        processor.detractEvaluator(delAccount);
                        needToSave = true;
                    }
                }
            }

            final Collection<Account> coordinatorAccounts = processor.getCoordinatorAccounts();
            if (!coordinatorAccounts.isEmpty()) {
                for (final Account delAccount : coordinatorAccounts) {
                    if (delAccount.isExternal()) {
                        processor.detractCoordinator(delAccount);
                        needToSave = true;
                    }
                }
            }
            if (needToSave) {
                processor.processSave();
            }
        }
    }

    @SuppressWarnings("unchecked")
    static final void processAutomaticEvaluationForHardFactContributions_aroundBody6(final InitiateAbstractRatingServiceImpl ajc$this, final AbstractRating rating, final Collection contributions) {
        // Goes back through the public three-argument method with onlyNewContribution false, so
        // every matching hard-fact answer is recalculated.
        ajc$this.processAutomaticEvaluationForHardFactContributions(rating, contributions, false);
    }

    @SuppressWarnings("unchecked")
    static final void processAutomaticEvaluationForHardFactContributions_aroundBody8(final InitiateAbstractRatingServiceImpl ajc$this, final AbstractRating rating, Collection<IAbstractResponderContribution> contributions, final boolean onlyNewContribution) {
        // A null collection makes the method load the contributions meant for hard-fact
        // calculation itself.
        if (contributions == null) {
            contributions = ajc$this.responderContributionService.getResponderContributionsForCalculateHardfacts(rating);
        }
        final AbstractScorecard abstractScorecard = (AbstractScorecard) rating.getQuestionnaire();
        final CriteriaSet criteriaSet = (CriteriaSet) RatingServiceUtil.getRatingScorecard(abstractScorecard);
        Collection<EVAHardFactRule> hardFactRules = null;
        if (abstractScorecard != null && abstractScorecard.isScorecardTemplate()) {
            final ScorecardTemplate scorecardTemplate = (ScorecardTemplate) abstractScorecard;
            hardFactRules = scorecardTemplate.getEvaHardFactRules();
        }
        // Nothing happens unless the scorecard resolves to a CriteriaSet and the template has
        // hard-fact rules. One factory, set to hard-fact mode and the rating's filter date,
        // creates an answer processor per contribution.
        if (criteriaSet != null && CollectionUtils.isNotEmpty(hardFactRules)) {
            final AnswerProcessorFactory answerProcessorFactory = new AnswerProcessorFactory(ajc$this.answerService, ajc$this.inquiryService);
            answerProcessorFactory.setUseHardFact(true);
            answerProcessorFactory.setSelectedSliceOnDate(RatingServiceUtil.getDateSelectedForFilter(rating));

            for (final IAbstractResponderContribution contribution : contributions) {
                // Only RatingContribution and HardfactResponderContribution are handled. Other
                // types skip the answer pass, the misplaced-answer cleanup and the status update.
                if (contribution instanceof RatingContribution || contribution instanceof HardfactResponderContribution) {
                    final AnswerProcessor answerProcessor = answerProcessorFactory.createAnswerProcessor(contribution);
                    for (final IContributionItem contributionItem : contribution.getContributionItems()) {
                        // Every item is compared with every rule by question equality. When two
                        // rules share a question, both run and the later one's aggregation is the
                        // last persisted.
                        for (final EVAHardFactRule hardFactRule : hardFactRules) {
                            final IAbstractQuestion question = contributionItem.getReference().getQuestion();
                            if (question.equals(hardFactRule.getQuestion())) {
                                boolean doApply = true;
                                // With onlyNewContribution, a question that already has an answer
                                // in this contribution is left alone.
                                if (onlyNewContribution) {
                                    final IAbstractAnswer answer = ajc$this.answerService.getContributionQuestionAnswer(contribution, question);
                                    if (answer != null) {
                                        doApply = false;
                                    }

                                }
                                if (doApply) {
                                    final IAbstractAnswer answer = answerProcessor.getAnswerByQuestion(question);
                                    // The scope always carries the rating's validity dates. Each
                                    // enabled match flag copies the rating's values for that
                                    // dimension, and the other dimensions stay empty.
                                    final Scope scope = new Scope();
                                    scope.setValidFrom(rating.getScopeFrom());
                                    scope.setValidTo(rating.getScopeTo());
                                    if (hardFactRule.isMatchCategory()) {
                                        scope.getCategoryCollection().addAll(rating.getScopeMaterialGroups());
                                    }
                                    if (hardFactRule.isMatchOrg()) {
                                        scope.getOrganisationCollection().addAll(rating.getScopeOrganizations());
                                    }
                                    if (hardFactRule.isMatchRegion()) {
                                        scope.getRegionCollection().addAll(rating.getScopeRegions());
                                    }
                                    if (hardFactRule.isMatchSupplier()) {
                                        scope.getSupplierCollection().addAll(rating.getScopeSuppliers());
                                    }
                                    if (hardFactRule.isMatchContract()) {
                                        scope.getContractCollection().addAll(rating.getScopeContracts());
                                    }


                                    ajc$this.aggregationService.setDomainObject(null);
                                    // Calculates with the rule's calculation method, the scope,
                                    // the hard-fact type and the child-matching flags for
                                    // supplier, category, organisation and region.
                                    final Aggregation aggregation = ajc$this.aggregationService.calculate(hardFactRule.getTypeCalculationMethod().getMethod(),
                                        scope,
                                        hardFactRule.getHardFactType(),
                                        hardFactRule.isMatchSupplierChildren(),
                                        hardFactRule.isMatchCategoryChildren(),
                                        hardFactRule.isMatchOrgChildren(),
                                        hardFactRule.isMatchRegionChildren());


                                    ((HardFactAnswer) answer).setAggregation(aggregation);

                                    // The aggregation is stored on every answer. The answer value
                                    // is recomputed only when it is not manually overwritten.
                                    final boolean isReCalculateHumanAnswer = !((HardFactAnswer) answer).isManualOverwrite();
                                    if (isReCalculateHumanAnswer) {
                                        if (answer instanceof HardFactSelectedAnswer) {
                                            final RatingSetOfPossibleAnswers ratingSetOfPossibleAnswers = (RatingSetOfPossibleAnswers) answer.getQuestion().getExpectedFormatForAnswer();
                                            // For a selected answer, the possible answers and the
                                            // rule's step distributions pick the matching option.
                                            // A null pick keeps the current selection.
                                            final IPossibleAnswer properAnswer = ((HardFactSelectedAnswer) answer).getPossibleAnswer(new ArrayList<>(ratingSetOfPossibleAnswers.getPossibleAnswers()), hardFactRule.getHardFactSelectedStepsDistributions());
                                            if (properAnswer != null) {
                                                ((HardFactSelectedAnswer) answer).setAnswer(properAnswer);
                                            }
                                        }
                                        if (answer instanceof HardFactNumericAnswer) {
                                            ((HardFactNumericAnswer) answer).setAnswer(((HardFactNumericAnswer) answer).getNumberAnswer());
                                        }
                                    }

                                    // Exclusion follows only the aggregation and the rule. An
                                    // empty value with excludeNotReceived marks the answer
                                    // excluded and not applicable, and any other case clears both
                                    // flags, even on overwritten answers.
                                    if (aggregation.isValueEmpty() && hardFactRule.isExcludeNotReceived()) {
                                        answer.setExclude(true);
                                        answer.setAnsweredNotApplicable(true);
                                    } else {
                                        answer.setExclude(false);
                                        answer.setAnsweredNotApplicable(false);
                                    }

                                    // Each answer is stored through the Persister registered for
                                    // its concrete class.
                                    final Persister persister = ajc$this.nServiceRegister.getService(answer.getClass(), Persister.class);
                                    persister.persist(answer);
                                }
                            }
                        }
                    }

                    // Runs after all items are processed, so hard-fact answers whose question is
                    // no longer an item of this contribution are deleted.
                    ajc$this.deleteMisplacedHardfactAnswers(contribution);

                    // The DAO is flushed first so that isEnoughAnswers sees the answers just
                    // persisted. The contribution then becomes FINISHED with a timestamp, or
                    // IN_PROGRESS with no finish date, and is merged.
                    if (contribution instanceof HardfactResponderContribution) {
                        ((RatingContributionLoaderImpl) ajc$this.ratingContributionLoader).getDAO().flush();
                        if (ajc$this.responderContributionService.isEnoughAnswers(contribution)) {
                            contribution.setFinishedOn(new Date());
                            contribution.setStatus(ContributionStatus.FINISHED);
                        } else {
                            contribution.setFinishedOn(null);
                            contribution.setStatus(ContributionStatus.IN_PROGRESS);
                        }
                        ((RatingContributionLoaderImpl) ajc$this.ratingContributionLoader).getDAO().merge(contribution);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    static final void clearContributions_aroundBody10(final InitiateAbstractRatingServiceImpl ajc$this, final AbstractRating rating) {
        // The first refresh makes the processor reflect current contributions, and the second
        // drops it after the flush, because its assignments were just removed.
        ajc$this.refresh();
        final IEvaluatorProcessor evaluationProcessor = ajc$this.getEvaluatorProcessor(rating);
        evaluationProcessor.detractCoordinators();
        evaluationProcessor.detractEvaluators();
        evaluationProcessor.processSave();
        ajc$this.flush();
        ajc$this.refresh();
        // Dependency records are cleared in memory, and then every not-finished responder
        // contribution of the rating is deleted. Each one must be a
        // RatingAbstractResponderContribution.
        ajc$this.clearDependencyRecords(rating);

        final Collection<IAbstractResponderContribution> dependentContributionSet = ajc$this.responderContributionService.getNotFinishedResponderContributionsWithoutInitialization(rating);
        for (final IAbstractResponderContribution evaDependentContribution : dependentContributionSet) {
            ajc$this.abstractContributionDeleter.delete((RatingAbstractResponderContribution) evaDependentContribution);
        }
        // Only a Rating has role-person dependencies. Other AbstractRating types skip this step.
        if (rating instanceof Rating) {
            ((Rating) rating).getEvaluationRolePersonDependencies().clear();
        }

    }

    private static void ajc$preClinit() {
        // Builds one static join-point descriptor per transactional method from the method's name,
        // declaring class, parameter types and names joined by colons, and return type. These
        // descriptors are handed to the transaction advice on every call.
        final Factory factory = new Factory("InitiateAbstractRatingServiceImpl.java", InitiateAbstractRatingServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "getAbstractResponderContributionCollection",
                "com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceImpl",
                "com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating", "abstractRating", "",
                "java.util.Collection"), 182);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "validateAssignEvaluators",
                "com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceImpl",
                "com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating", "abstractRating", "", "void"),
                188);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteExternalUserContributor",
                "com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceImpl",
                "com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating", "abstractRating", "", "void"),
                319);
        // ajc$tjp_3 and ajc$tjp_4 share a method name and differ only in their parameter lists,
        // which tells the two hard-fact overloads apart.
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "processAutomaticEvaluationForHardFactContributions",
                "com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceImpl",
                "com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating:java.util.Collection",
                "rating:contributionCollection", "", "void"), 373);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "processAutomaticEvaluationForHardFactContributions",
                "com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceImpl",
                "com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating:java.util.Collection:boolean",
                "rating:contributionCollection:onlyNewContribution", "", "void"), 384);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearContributions",
                "com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceImpl",
                "com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating", "rating", "", "void"), 832);
    }
}
