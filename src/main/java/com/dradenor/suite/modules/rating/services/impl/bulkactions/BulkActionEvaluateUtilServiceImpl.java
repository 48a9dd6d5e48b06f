/*
 * Supports bulk parallel evaluation of ratings. It checks in the XWE engine for an open Respond_3
 * task of the current user, loads a rating's questionnaire inside a read-only transaction and
 * collects the current user's question references from human-responder contributions. It also
 * intersects those references across several ratings and checks participate-task permission in the
 * EVA workflow. createCommonQuestions and checkTheSameQuesitons both build on
 * getAllQuestionReferences, so they only see questions from contributions returned for the current
 * user. The EVA workflow facade is looked up once and cached in a field shared by the permission
 * checks.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.services.impl.ParticipateTaskPermissionCheckingStrategy;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.AbstractScorecardLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class BulkActionEvaluateUtilServiceImpl implements
		BulkActionEvaluateUtilService {
	/**
	 * Static join point describing the execution of loadScorecard. ajc$preClinit sets it once from
	 * the static initializer, and it is handed to the transaction aspect on each call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		// Must run before any loadScorecard call, because the around advice receives ajc$tjp_0,
		// which would otherwise still be null.
		ajc$preClinit();
	}

	@Autowired
	private XWEQuerier xweQuerier;

	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;

	@Operator(ScorecardTemplate.class)
	private Loader<ScorecardTemplate> scorecardTemplateLoader;

	@Autowired
	@Qualifier("ratingContributionService")
	private RatingContributionServiceImpl ratingContributionService;

	@Operator(AbstractScorecard.class)
	private Loader<AbstractScorecard> abstractScorecardLoader;

	@Autowired
	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

	@Resource(name = "permissionService")
	private PermissionService permissionService;

	@Autowired
	protected IPermissionsMetadataService permissionsMetadataService;

	@Autowired
	private IWorkflowUtil workflowUtil;

	/** Workflow process to be used. */
	private IWorkflowFacadeService workflowFacadeService;

	/**
	 * Set only through setParticipateTaskPermissionCheckingStrategy.
	 * checkParticipateTaskPermissionStrategy dereferences it, so the setter must be called before
	 * that method.
	 */
	private ParticipateTaskPermissionCheckingStrategy participateTaskPermissionCheckingStrategy;

	/**
	 * Translation key added to the caller's error list when a rating shares no question with the
	 * reference set; createCommonQuestions throws with the same key written as a literal.
	 */
	final static String BULK_EVALUATE_ERROR_CONTRIBUTION = "bulk.evaluate.action.selected.eva.validationError.contribution";

	@Override
	public boolean checkEvaluationTask(Rating rating) {
		XWEProcessInstance processInstance = xweQuerier
				.findProcessInstance(rating.toIdClassPair());

		// Both queries use the rating's id-class pair, and the task lookup only runs when a
		// process instance exists. Only a Respond_3 task in STARTED, INITIATED or SUSPENDED state
		// counts; tasks in any other state are ignored.
		if (processInstance != null
				&& !xweQuerier
						.findTaskInstances(
								rating.toIdClassPair(),
								"Respond_3",
								CurrentUser.get(),
								Arrays.asList(XWETaskInstanceState.STARTED,
										XWETaskInstanceState.INITIATED,
										XWETaskInstanceState.SUSPENDED))
						.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Loads and initializes the questionnaire of the provided rating. For a
	 * scorecard template the questionnaire it is based on is returned.
	 * 
	 * @param rating
	 * @return the questionnaire, or null if the rating has none
	 */
	@Override
	@Transactional(readOnly = true)
	public IAbstractQuestionnaire loadScorecard(Rating rating) {
		// Hands the work to the transaction aspect's around advice, with a closure holding this
		// service and the rating. The advice applies the read-only transaction and reaches
		// loadScorecard_aroundBody0 through the closure.
		return (IAbstractQuestionnaire) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new BulkActionEvaluateUtilServiceImpl$AjcClosure1(new Object[] {this, rating}), ajc$tjp_0);
	}

	/**
	 * Holds the loading logic. The rating and its questionnaire pointer are reassociated with a
	 * Rating DAO before their lazily loaded parts are touched.
	 */
	static final IAbstractQuestionnaire loadScorecard_aroundBody0(
			BulkActionEvaluateUtilServiceImpl service, Rating rating) {
		DAO dao = DAOImpl.createDAO(Rating.class);
		dao.reassociate(rating);
		dao.reassociate(rating.getEvaluationTemplate().getQuestionnairePointer());
		// The questionnaire slice is selected by the rating's creation date before
		// getQuestionnaire reads it.
		rating.getEvaluationTemplate().getQuestionnairePointer()
				.selectSliceOnDate(rating.getCreatedDate());
		IAbstractQuestionnaire abstractScorecard = rating.getQuestionnaire();

		// A rating without a questionnaire returns null, and nothing is initialized.
		if (abstractScorecard != null) {
			((RatingLoaderImpl) service.ratingLoader).initializeInputEvaluationsSubTab(rating);
			// A non-simple questionnaire is assumed to be a ScorecardTemplate. After the template
			// is initialized for bulk evaluation, the rating's questionnaire is read again, its
			// pointer, master data and based-on references are loaded, and the caller receives the
			// template's based-on questionnaire rather than the template itself.
			if (!abstractScorecard.isSimpleScorecard()) {
				((RatingLoaderImpl) service.ratingLoader).initializeScorecardTemplateForBulkParallelEvaluations(rating);
				abstractScorecard = rating.getQuestionnaire();
				((ScorecardTemplateLoaderImpl) service.scorecardTemplateLoader)
						.initializeQuestionnairePointer(((ScorecardTemplate) abstractScorecard)
								.getBasedOnQuestionnairePointer());
				((ScorecardTemplateLoaderImpl) service.scorecardTemplateLoader)
						.initializeScorecardMasterData((ScorecardTemplate) abstractScorecard);
				((ScorecardTemplateLoaderImpl) service.scorecardTemplateLoader).initializeScorecardBasedOnReferences(
						(ScorecardTemplate) abstractScorecard, false);
				abstractScorecard = ((ScorecardTemplate) abstractScorecard)
						.getBasedOnQuestionnaire();
			} else {
				((AbstractScorecardLoaderImpl) service.abstractScorecardLoader)
						.initializeScorecardReferences((AbstractScorecard) abstractScorecard);
			}
		}

		return abstractScorecard;
	}

	/**
	 * Retrieve question references for the provided {@link Rating}
	 */
	@Override
	public Set<IQuestionReference> getAllQuestionReferences(Rating rating) {
		// Contributions are fetched for the rating and the current user. Because the result is a
		// HashSet, a reference found in several contribution items is kept only once, according to
		// its equals.
		Collection<RatingHumanResponderContribution> ratingContributions = ratingContributionService
				.getHumanResponderContributionsForInquiry(rating,
						CurrentUser.get());
		Set<IQuestionReference> questions = new HashSet<IQuestionReference>();
		for (RatingHumanResponderContribution ratingContribution : ratingContributions) {
			for (IContributionItem contributionItem : ratingContribution
					.getContributionItems()) {
				questions.add(contributionItem.getReference());
			}
		}
		return questions;
	}

	/**
	 * Removes from firstQuestions each reference whose question pointer matches one in
	 * accountQuestions but whose question differs; references with no matching pointer stay.
	 * Example: if both sets hold pointer P, with questions Q1 and Q2, P's reference is removed and
	 * true is returned.
	 */
	private boolean excludeDifferentCriterion(
			Set<IQuestionReference> firstQuestions,
			Set<IQuestionReference> accountQuestions) {
		Iterator<IQuestionReference> questionReferenceIterator = firstQuestions
				.iterator();
		boolean exluded = false;
		while (questionReferenceIterator.hasNext()) {
			IQuestionReference ref = questionReferenceIterator.next();
			for (IQuestionReference nextRef : accountQuestions) {
				if (ref.getQuestionPointer().equals(nextRef.getQuestionPointer())) {
					// question pointers are same.
					if (!ref.getQuestion().equals(nextRef.getQuestion())) {
						// Removing through the iterator keeps the iteration over firstQuestions
						// valid; calling firstQuestions.remove here would throw
						// ConcurrentModificationException.
						questionReferenceIterator.remove();
						exluded = true;
					}
					// Only the first reference with a matching pointer is compared for each entry
					// in firstQuestions.
					break;
				}
			}
		}
		return exluded;
	}

	/**
	 * Checks and verify that defined rating scorecard questionnaire contain at
	 * least one question which is common with 'etalon' one.
	 * 
	 * @param errorKey
	 * @param questionsEtalon
	 * @param rating
	 */
	@Override
	public void checkTheSameQuesitons(List<String> errorKey,
			Set<IQuestionReference> questionsEtalon, Rating rating) {
		final Set<IQuestionReference> acountQuestions = getAllQuestionReferences(rating);
		// disjoint compares with equals and returns true when either set is empty. So a rating for
		// which the current user has no contribution items also gets the error key.
		if (Collections.disjoint(acountQuestions, questionsEtalon)) {
			errorKey.add(BULK_EVALUATE_ERROR_CONTRIBUTION);
		}
	}

	/**
	 * Safely creates common set of Questions from the provided list of
	 * {@link Rating}s.
	 * 
	 * @param ratingList
	 *            ratings for which-c we create a common list of questions.
	 * @param firstQuestions
	 *            the etalon-references
	 * @return true if any question was excluded
	 */
	@Override
	public boolean createCommonQuestions(Collection<Rating> ratingList,
			Set<IQuestionReference> firstQuestions) {
		boolean excluded = false;
		final Iterator<Rating> ratingIterator = ratingList.iterator();
		// ratingList must not be empty, because next() on an empty iterator throws
		// NoSuchElementException.
		final Rating first = ratingIterator.next();
		// firstQuestions is filled in place, so the caller's set ends up holding the common
		// questions. Any references it already held take part in the intersection.
		firstQuestions.addAll(getAllQuestionReferences(first));
		while (ratingIterator.hasNext()) {
			final Rating rating = ratingIterator.next();
			final Set<IQuestionReference> accountQuestions = getAllQuestionReferences(rating);
			// Sizes are compared before retainAll, so a size difference alone marks an exclusion.
			// Example: the first rating has three references and the next has four that include
			// all three; excluded becomes true even though retainAll removes nothing.
			excluded |= accountQuestions.size() != firstQuestions.size();
			// retainAll returns true only if it removed something; for example, {A,B,C} retained
			// against {A,B} drops C.
			excluded |= firstQuestions.retainAll(accountQuestions);
			// we need to compare questions in details - have same
			// object-criterion which contain references for question and
			// answer Options.
			excluded |= excludeDifferentCriterion(firstQuestions,
					accountQuestions);
		}

		// An empty intersection fails the whole bulk action rather than returning an empty set.
		if (firstQuestions.isEmpty()) {
			TranslatableLabel translatableLabel = new TranslatableLabel(
					"bulk.evaluate.action.selected.eva.validationError.contribution");
			throw new ValidationBusinessException(translatableLabel);
		}

		return excluded;
	}

	/**
	 * Check participate task permission.
	 * 
	 * @param rating
	 * @param taskName
	 */
	@Override
	public void checkParticipateTaskPermission(final Rating rating,
			final String taskName) {
		// The task definition is looked up in the EVA workflow by the rating and the task name.
		// Authorization is then checked at PARTICIPATETASK level for that definition. On failure
		// the message gets the user's login, the permission level and the translated Rating type
		// name as parameters.
		final IWorkflowFacadeService wfs = getWorkflowFacadeService();
		final IWorkflowTaskDefinition wtd = workflowUtil
				.findWorkflowTaskDefinition(wfs, rating.toIdClassPair(),
						taskName);
		if (!permissionService.isAuthorizedFor(CurrentUser.get(),
				PermissionLevel.PARTICIPATETASK, rating.toIdClassPair(), wtd)) {
			throw new PermissionDeniedDataAccessException(
					new TranslatableLabel("exception.business.permissionDenied")
							.setSubstitutor(new SimpleSubstitutor(new Object[] {
									CurrentUser.get().getLogin(),
									PermissionLevel.PARTICIPATETASK,
									WicketUtility
											.getInstance()
											.getTranslation(
													"typeOfXGO.com.dradenor.suite.modules.rating.domain.process.rating.Rating") })));
		}
	}

	/**
	 * Checks participate task permission according to a specific strategy.
	 * 
	 * @param rating
	 * @param taskName
	 */
	@Override
	public void checkParticipateTaskPermissionStrategy(final Rating rating,
			final String taskName) {
		// The same task-definition lookup feeds the injected strategy, which receives both
		// permission services and decides for itself whether to throw.
		final IWorkflowFacadeService wfs = getWorkflowFacadeService();
		participateTaskPermissionCheckingStrategy.checkParticipateTask(
				rating.toIdClassPair(),
				workflowUtil.findWorkflowTaskDefinition(wfs,
						rating.toIdClassPair(), taskName),
				permissionService, permissionsMetadataService);
	}

	/**
	 * Check permission to participate in task for the provided
	 * {@link Rating}s
	 * 
	 * @param ratingList
	 * @param taskName
	 */
	@Override
	public void checkParticipateTaskPermission(
			final Collection<Rating> ratingList, final String taskName) {
		// Stops at the first rating that fails with PermissionDeniedDataAccessException; the
		// ratings before it have passed and the ones after it are not checked.
		for (Rating rating : ratingList) {
			checkParticipateTaskPermission(rating, taskName);
		}
	}

	/**
	 * Returns the "EVA" workflow process, cached after the first lookup.
	 * 
	 * @return the workflow process.
	 */
	private IWorkflowFacadeService getWorkflowFacadeService() {
		// Looked up on first use and then reused by every later permission check on this instance.
		if (workflowFacadeService == null) {
			workflowFacadeService = workflowFacadeServiceFactory
					.getWorkflowFacadeService("EVA");
		}
		return workflowFacadeService;
	}

	/**
	 * Sets the strategy used for checking participate task permission.
	 * 
	 * @param participateTaskPermissionCheckingStrategy
	 */
	public void setParticipateTaskPermissionCheckingStrategy(
			ParticipateTaskPermissionCheckingStrategy participateTaskPermissionCheckingStrategy) {
		this.participateTaskPermissionCheckingStrategy = participateTaskPermissionCheckingStrategy;
	}

	/**
	 * Builds the method-execution join point for loadScorecard from its signature: modifier flag 1
	 * (public), one Rating parameter named rating, and the questionnaire return type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("BulkActionEvaluateUtilServiceImpl.java", BulkActionEvaluateUtilServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadScorecard", "com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkActionEvaluateUtilServiceImpl",
				"com.dradenor.suite.modules.rating.domain.process.rating.Rating", "rating", "", "com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire"), 120);
	}
}
