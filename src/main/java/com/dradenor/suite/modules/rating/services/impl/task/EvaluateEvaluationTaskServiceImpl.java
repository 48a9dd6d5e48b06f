/*
 * Runs the "Evaluate" workflow step for one RatingContribution: it prepares answer editing, saves
 * drafts and finishes the step. initData must run first. It loads the inquiry's responder
 * contributions, sorts them by type, builds the answer processor and maps dependency-rule targets
 * to their sources. draftSaveInternal and processFinish both start by reloading the rating and
 * stop if it has been released, sent to approval or canceled. processFinish then marks the
 * contribution finished, saves it together with the rating, recalculates the score when enough
 * answers exist and closes the workflow task.
 */
package com.dradenor.suite.modules.rating.services.impl.task;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.TextTaskProgressInformation;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.exception.WorkflowTaskNotFoundException;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughAnswersException;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.EvaluationTaskService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;
import com.dradenor.suite.modules.rating.services.contribution.RatingHumanResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessorFactory;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

/**
 * Fields hold per-task state that initData fills and the later calls read, so they stay null until
 * initData has run.
 */
public class EvaluateEvaluationTaskServiceImpl extends AbstractMultiStepTaskService<RatingContribution> implements
		EvaluationTaskService
{
	private AnswerProcessor answerProcessor;
	private AnswerService answerService;
	private RatingHumanResponderContributionService responderContributionService;
	private EvaluationService inquiryService;
	private AnswerProcessorFactory answerFactory;
	/**
	 * Every responder contribution of the current inquiry, as returned by the responder
	 * contribution service in initData.
	 */
	Collection<IAbstractResponderContribution> abstractResponderContributions;
	Set<EVADependentContribution> dependentResponderContributionSet;
	Set<HardfactResponderContribution> hftResponderContributionSet;
	@Resource(name = "historizableObjectUtil")
	HistorizableObjectUtil historizableObjectUtil;

	@Operator(RatingContribution.class)
	private Loader<RatingContribution> ratingContributionLoader;

	@Operator(Rating.class)
	private Updator<Rating> ratingUpdator;

	/**
	 * Keys are target questions of the scorecard's respond rules. A value is the rule's source
	 * question, else its source chapter, else null. The map is empty when the rating is not based
	 * on an enhanced scorecard.
	 */
	private Map<QuestionPointer, IHistorizableObjectPointer<? extends IHistorizable>> targetSourcePointerMap;

	private EVADependentContributionService evaDependentContributionService;

	protected EvaluateEvaluationTaskServiceImpl()
	{
		this(RatingContribution.class);
	}

	protected EvaluateEvaluationTaskServiceImpl(Class<RatingContribution> domainObjectClass)
	{
		super(domainObjectClass);
	}

	/**
	 * Returns the inquiry of the contribution being edited, typed as the interface; callers that
	 * need rating data cast it to Rating.
	 */
	private IAbstractInquiry getRating()
	{
		return getDomainObject().getInquiry();
	}

	@Override
	@Transactional(readOnly = true)
	public void initData()
	{
		// not sure if necessary
		dao.reassociate(getDomainObject());

		// A new map on each call, so entries from an earlier initData run do not survive.
		targetSourcePointerMap = new HashMap<>();

		abstractResponderContributions = responderContributionService
				.getResponderContributionsForInquiry(getRating());
		// The factory receives the answer and evaluation services. It is also used later in
		// saveOrUpdate, so it must stay in a field.
		answerFactory = new AnswerProcessorFactory(answerService, inquiryService);
		// When creating the factory, this date is not known, so we have to set it now
		answerFactory.setSelectedSliceOnDate(RatingServiceUtil.getDateSelectedForFilter(getDomainObject()
				.getInquiry()));
		// Created only after the slice date is set, so the processor is built with the rating's
		// filter date in place.
		answerProcessor = answerFactory.createAnswerProcessor(getDomainObject());
		dependentResponderContributionSet = new HashSet<>();
		hftResponderContributionSet = new HashSet<>();
		// The two type checks are separate ifs, not else-if, so a contribution of both types would
		// land in both sets.
		for (IAbstractResponderContribution contribution : abstractResponderContributions)
		{
			if (contribution instanceof EVADependentContribution)
			{
				dependentResponderContributionSet.add((EVADependentContribution) contribution);
				Map<? extends IChapterReference, ?> chaptersScores = ((EVADependentContribution) contribution)
						.getPrimaryEvaluation().getChaptersScores();
				for (IChapterReference chapterReference : chaptersScores.keySet())
				{
					// The chapter pointers of the primary evaluation's chapter scores are
					// initialized here, while this read-only transaction is open.
					getDAO().initialize(chapterReference.getChapterPointer());
				}
			}
			if (contribution instanceof HardfactResponderContribution)
			{
				hftResponderContributionSet.add((HardfactResponderContribution) contribution);
			}
		}

		((RatingContributionLoaderImpl) ratingContributionLoader)
				.initializeContributions(dependentResponderContributionSet);

		// map the target question of each dependency rule of the rating to its source question or chapter
		if (getRating() instanceof Rating && getRating().isBasedOnEnhancedScorecard())
		{
			Rating rating = (Rating) getRating();

			ScorecardTemplate questionnaire = ((ScorecardTemplate) rating.getQuestionnaire());
			Set<EVADependencyRule> evaDependencyRuleSet = questionnaire.getRespondRules();
			for (EVADependencyRule evaDependencyRule : evaDependencyRuleSet)
			{
				// A source question wins over a source chapter. If a later rule has the same
				// target, put overwrites the earlier entry.
				if (evaDependencyRule.getSourceQuestionPointer() != null)

					targetSourcePointerMap.put(evaDependencyRule.getTargetQuestionPointer(),
							evaDependencyRule.getSourceQuestionPointer());
				else if (evaDependencyRule.getSourceChapterPointer() != null)
					targetSourcePointerMap.put(evaDependencyRule.getTargetQuestionPointer(),
							evaDependencyRule.getSourceChapterPointer());
				else
					targetSourcePointerMap.put(evaDependencyRule.getTargetQuestionPointer(), null);
			}
		}
	}

	/**
	 * The steps run in a fixed order: release check, state check, status change, save, score
	 * recalculation, task completion.
	 */
	@Override
	@Transactional
	public void processFinish()
	{
		// check current rating already released
		checkOtherUserReleaseRating((Rating) getRating());

		// checking and refreshing could have created a workflow exception
		if (WorkflowTaskState.FINISHED.equals(getWorkflowTask().getTaskState()))
		{
			throw new WorkflowException(new TranslatableLabel("workflowException.taskNotFound"));
		}
		getDomainObject().setStatus(ContributionStatus.FINISHED);
		getDomainObject().setFinishedOn(new Date());

		// The overridden saveOrUpdate also flushes pending work from the answer factory and
		// updates the rating.
		saveOrUpdate(getDomainObject());

		// Runs after the save, so the calculation sees the finished status and the saved answers.
		recalculateScore((Rating) getRating());

		finishTask(getWorkflowTask(), null);
	}

	@Override
	public void validateAnswers()
	{

		// Uses the same filter date as initData, so the check and the answer processor look at the
		// same slice.
		if (!responderContributionService
				.isEnoughAnswersOnDate(getDomainObject(), RatingServiceUtil.getDateSelectedForFilter(getRating())))
		{
			// Callers get this exception instead of a boolean result; validation has no other
			// outcome.
			throw new NotEnoughAnswersException();
		}
	}

	@Override
	protected void saveOrUpdate(DomainObject domainObject)
	{
		super.saveOrUpdate(domainObject);
		answerFactory.processSave();
		// Assumes the saved object is a RatingContribution whose inquiry is a Rating; anything
		// else fails with ClassCastException.
		Rating rating = (Rating) ((RatingContribution) domainObject).getInquiry();

		// The rating is written through the Rating updator after the contribution and the
		// factory's pending saves.
		ratingUpdator.update(rating);
	}

	private void recalculateScore(Rating rating)
	{
		// Without enough answers the score is left as it was, and no error is raised.
		if (responderContributionService.isEnoughAnswersForCalculation(rating))
		{
			inquiryService.calculateScore(rating);
		}
	}

	@Override
	public AnswerProcessor getAnswerProcessor()
	{
		return answerProcessor;
	}

	/**
	 * Fixed identifier of this task type.
	 */
	public String getTaskID()
	{
		return "Evaluate";
	}

	public void setAnswerService(AnswerService answerService)
	{
		this.answerService = answerService;
	}

	public void setInquiryService(EvaluationService inquiryService)
	{
		this.inquiryService = inquiryService;
	}

	public void setResponderContributionService(
			RatingHumanResponderContributionService responderContributionService)
	{
		this.responderContributionService = responderContributionService;
	}

	/**
	 * Looks up the runtime process definition through the workflow facade, by the object's
	 * id/class pair.
	 */
	protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject)
	{
		IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		return workflowFacadeService
				.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
	}

	/**
	 * Fixed task name returned for this service.
	 */
	public String getTaskName()
	{
		return "Respond_3";
	}

	public void setEvaDependentContributionService(EVADependentContributionService evaDependentContributionService)
	{
		this.evaDependentContributionService = evaDependentContributionService;
	}

	@Override
	@Transactional
	protected List<String> draftSaveInternal()
	{
		Rating rating = (Rating) getRating();
		checkOtherUserReleaseRating(rating);
		// The status is set before the progress is computed and before the superclass saves the
		// draft.
		getDomainObject().setStatus(ContributionStatus.IN_PROGRESS);

		saveProgressInformation();

		// The evaluation service moves the rating to in-progress evaluation only when
		// RatingServiceUtil reports it is not in a before-released status.
		if(!RatingServiceUtil.isRatingBeforeReleasedStatus(rating.getStatus())){
			inquiryService.changeStatusInProgressEvaluation(rating);
		}
		return super.draftSaveInternal();
	}

	private void checkOtherUserReleaseRating(Rating rating)
	{
		// Reload the rating as of its creation date and fail if it has meanwhile been released, sent to approval
		// or canceled
		historizableObjectUtil.disableFilters();
		// Filters are turned off and the view is set to the slice at the rating's creation date,
		// so the reload below reads that slice.
		historizableObjectUtil.enableViewSliceOnDate(rating.getCreatedDate());

		getDAO().reassociate(rating);
		// The score collections are emptied before the refresh, which reloads the rating from the
		// database without locking.
		rating.getChaptersScores().clear();
		rating.getQuestionsScores().clear();
		getDAO().refresh(rating, LockMode.NONE);

		// The questionnaire pointer comes from the evaluation template when there is one,
		// otherwise from the rating itself. It is then pinned to the creation-date slice.
		QuestionnairePointer questionnairePointer = rating.getEvaluationTemplate() != null ? rating
				.getEvaluationTemplate().getQuestionnairePointer() : rating.getQuestionnairePointer();

		dao.reassociate(questionnairePointer);
		questionnairePointer.selectSliceOnDate(rating.getCreatedDate());

		// The status comes from the refreshed rating, so changes by other users are seen here.
		if (RatingServiceUtil.isRatingStatusReleasedOrApproval(rating.getStatus())
				|| RatingServiceUtil.isRatingCanceled(rating.getStatus()))
		{
			throw new WorkflowTaskNotFoundException();
		}
	}

	/**
	 * This method will update the progress information for current task of the {@link IWorkflowObject}.
	 */
	private void saveProgressInformation()
	{
		IWorkflowTask task = getWorkflowTask();
		// Nothing is recorded when there is no task or the task is already finished.
		if (task != null && task.getTaskState() != WorkflowTaskState.FINISHED)
		{
			int numberOfAnswers = 0;
			for (IAbstractAnswer abstractAnswer : getAnswerProcessor().getAnswers())
			{
				// An answer counts when it has a value or is marked not applicable, so both kinds
				// raise the progress.
				if (abstractAnswer.getAnswer() != null || abstractAnswer.isAnsweredNotApplicable())
				{
					numberOfAnswers++;
				}
			}
			int numberOfContributionItems = getDomainObject().getContributionItems().size();
			// Integer division truncates; 7 answers of 9 items give 700 / 9 = 77 percent. With no
			// contribution items the division throws ArithmeticException.
			Integer percent = 100 * numberOfAnswers / numberOfContributionItems;
			TextTaskProgressInformation ttpi = new TextTaskProgressInformation();
			ttpi.setExecutionPercentage(percent);
			IWorkflowFacadeService wfs = getWorkflowFacadeService();
			wfs.setTaskProgressInformation(task, ttpi);
		}
	}
}
