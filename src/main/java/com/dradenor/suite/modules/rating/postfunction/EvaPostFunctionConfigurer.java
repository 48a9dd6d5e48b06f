/*
 * Configures post functions for ratings built on evaluation templates. It supplies the editor
 * chapters, workflow events, filters, score sources and action types that the post-function
 * framework offers, and renders a template's conditions as readable text. It also marks conditions
 * whose chapter or criterion no longer resolves, and checks a rating's conditions against its
 * presentation scores. A condition names its target through the domain object id from getXgo,
 * which getQuestion and getChapter match against the history pointer id of the template's
 * questions and chapters. checkConditions runs each condition through checkCondition and
 * getScopeValueFromTemplate and combines the results by the post function's dependency rule, while
 * isObjectLinkAllowPostFunctionProcessing stops create-once follow-ups already produced elsewhere
 * in a rating series.
 */
package com.dradenor.suite.modules.rating.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.configuration.PostFunctionObjectLinkCustomChecker;
import com.dradenor.suite.postfunction.frontend.chapter.ActionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.ActionOptionsChapter;
import com.dradenor.suite.postfunction.frontend.chapter.ConditionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.IPostFunctionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.TriggerChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCheckConditions;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionProcessorService;
import com.dradenor.suite.postfunction.services.impl.PostFunctionLoaderImpl;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EvaPostFunctionConfigurer implements IPostFunctionConfigurer, PostFunctionObjectLinkCustomChecker {
	private Logger logger = Log.getLogger(getClass());

	@Operator(EvaluationTemplate.class)
	private Loader<EvaluationTemplate> evaluationTemplateLoader;

	private WicketUtility wicketUtility = WicketUtility.getInstance();

	/**
	 * Set through its setter and used only by isObjectLinkAllowPostFunctionProcessing, so it must
	 * be set before that method runs for a rating in a series with a CREATE_ONCE follow-up.
	 */
	private SeriesService seriesService;

	private PostFunctionProcessorService postFunctionProcessorService;

	@Override
	public LinkedList<IPostFunctionChapter> getChapters() {
		LinkedList<IPostFunctionChapter> chapters = new LinkedList<IPostFunctionChapter>();
		chapters.add(new TriggerChapter());
		chapters.add(new ConditionChapter());
		// The EVA-specific chapter shares the same cast loader and sits between the generic
		// condition and action chapters; callers receive the chapters in this list order.
		chapters.add(new EVAEditConditionsChapter((EvaTemplateLoaderImpl) evaluationTemplateLoader));
		chapters.add(new ActionChapter());
		chapters.add(new ActionOptionsChapter());
		return chapters;
	}

	@Override
	public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
		return Rating.class;
	}

	@Override
	public List<IPostFunctionWorkflowEvent> getSupportedWorkflowEvents() {
		// determinePostFunctionWorkflowEvent is what maps finished tasks to these two events.
		return Arrays.asList(EvaPostFunctionWorkflowEvent.ONFINISH,
				EvaPostFunctionWorkflowEvent.ONRELEASE);
	}

	@Override
	public List<PostFunctionConditionFilter> getPostFunctionConditionFilters() {
		// These four filters are exactly the branches handled in checkCondition; any filter
		// without a branch there leaves the condition failing.
		return Arrays.asList(PostFunctionConditionFilter.EQUALS, PostFunctionConditionFilter.NOT_EQUALS,
				PostFunctionConditionFilter.GREATER_THAN, PostFunctionConditionFilter.LESS_THAN);
	}

    @Override
    public List<IPostFunctionConditionScoreFrom> getConditionScoreFrom(IDomainObject template) {
        // The names of these constants are the strings stored in a condition's scoreFrom and
        // compared by buildConditionString, isHasBrokenConditions and getScopeValueFromTemplate.
        return Arrays.asList(EvaPostFunctionConditionScoreFrom.RESULT,
				EvaPostFunctionConditionScoreFrom.CHAPTER,
				EvaPostFunctionConditionScoreFrom.CRITERION);
    }

	@Override
	public List<PostFunctionActionType> getAvailableActionTypes() {
		// TODO Complete the list of possible actions
		return Arrays.asList(
			PostFunctionActionType.EVA_CREATE_SERIES,
			PostFunctionActionType.FOLLOW_UP_ASSESSMENT,
			PostFunctionActionType.FOLLOW_UP_RISK_ASSESSMENT,
			PostFunctionActionType.FOLLOW_UP_EVALUATION,
			PostFunctionActionType.FOLLOW_UP_STRATEGIC_IMPORTANCE,
			PostFunctionActionType.FOLLOW_UP_CLASSIFICATION,
			PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_PROJECT,
			PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_ACTION
		);
	}

	@Override
	public String getConditionsString(IDomainObject template, PostFunction postFunction) {
		// Any template other than an EvaluationTemplate causes an IllegalArgumentException.
		Preconditions.checkArgument(template instanceof EvaluationTemplate);
		EvaluationTemplate evaluationTemplate = (EvaluationTemplate) template;

		StringBuilder sb = new StringBuilder();

		((EvaTemplateLoaderImpl) evaluationTemplateLoader).initializeChaptersAndQuestions(evaluationTemplate);
		// The chapter and question lists are built only after the loader has initialized the
		// template's chapters and questions.
		List<IChapter> chaptersList = getChapterList(evaluationTemplate);
		List<IAbstractQuestion> abstractQuestions = getQuestionsList(evaluationTemplate);

		for (PostFunctionCondition condition : postFunction.getConditions()) {
			// A separator goes before every condition but the first, so three conditions give "a,
			// b, c" and no conditions give an empty string.
			if (sb.length() != 0) {
				sb.append(", ");
			}
			sb.append(buildConditionString(condition, chaptersList, abstractQuestions));
		}

		return sb.toString();
	}

	/**
	 * Builds "<source> <filter> <value>", adding each part only when its field is non-null. RESULT
	 * uses a fixed translated label, CRITERION uses the question name and CHAPTER uses the chapter
	 * headline. An unresolved question or chapter drops the source part. Example: a chapter headed
	 * "Quality" with GREATER_THAN and value 3 gives "Quality", then the translated filter, then
	 * "3".
	 */
	private String buildConditionString(PostFunctionCondition functionCondition,
										List<IChapter> chaptersList,
										List<IAbstractQuestion> abstractQuestions) {
		StringBuilder sb = new StringBuilder();
		if (functionCondition.getScoreFrom() != null) {
			if (functionCondition.getScoreFrom().equals(EvaPostFunctionConditionScoreFrom.RESULT.getName())) {
				sb.append((new TranslatableLabel("modalPanel.eva.postFunctions.filter.name.dropDown").getTranslation()));
				sb.append(' ');
			}
			if (functionCondition.getScoreFrom().equals(EvaPostFunctionConditionScoreFrom.CRITERION.getName())) {
				IAbstractQuestion question = getQuestion(functionCondition, abstractQuestions);
				if (question != null) {
					sb.append(question.getName().getTranslation());
					sb.append(' ');
				}
			}
			if (functionCondition.getScoreFrom().equals(EvaPostFunctionConditionScoreFrom.CHAPTER.getName())) {
				IChapter chapter = getChapter(functionCondition, chaptersList);
				if (chapter != null) {
					sb.append(chapter.getHeadline().getTranslation());
					sb.append(' ');
				}
			}
		}

		if (functionCondition.getCondition() != null) {
			// The filter text comes from a translation key generated from the enum constant.
			sb.append(wicketUtility.getTranslation(EnumTranslationUtil.generateTranslationKey(functionCondition.getCondition()))).append(' ');
		}

		if(functionCondition.getConditionValueNumber() != null) {
			// The value is appended through BigDecimal.toString, which can use exponent notation,
			// unlike the toPlainString used in checkCondition.
			sb.append(functionCondition.getConditionValueNumber());
		}

		return sb.toString();
	}

	@Override
	public PostFunctionExecutionResultWorkflowEvent determinePostFunctionWorkflowEvent(IDomainObject domainObject, String taskName) {
		Preconditions.checkArgument(domainObject instanceof Rating);
		// "Approve" with RELEASED gives ONRELEASE. "Release_3" gives ONFINISH when IN_APPROVAL and
		// ONRELEASE when RELEASED. Any other combination falls to the branches below.
		PostFunctionExecutionResultWorkflowEvent result = new PostFunctionExecutionResultWorkflowEvent();
		InquiryStatus status=((Rating)domainObject).getStatus();
		if ("Approve".equals(taskName) && InquiryStatus.RELEASED.equals(status)) {
			result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
			result.setWorkFlowEvent(EvaPostFunctionWorkflowEvent.ONRELEASE);
		} else {
			if ("Release_3".equals(taskName)) {
				// Under "Release_3", a status other than the two cases leaves both the result code
				// and the event unset. A null status throws NullPointerException, as switching on
				// a null enum does.
				switch (status) {
					case IN_APPROVAL: {
						result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
						result.setWorkFlowEvent(EvaPostFunctionWorkflowEvent.ONFINISH);
						break;
					}
					case RELEASED: {
						result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
						result.setWorkFlowEvent(EvaPostFunctionWorkflowEvent.ONRELEASE);
						break;
					}
				}
			} else {
				// Unknown task names, and "Approve" with a non-released status, still report
				// SUCCEEDED but carry no event, only this message.
				result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
				result.setMessage("Can't determine WorkflowEvent");
			}
		}

		return result;
	}

	@Override
	public PostFunctionExecutionResultCheckConditions checkConditions(IDomainObject domainObject,
			PostFunction postFunction) {
		Preconditions.checkArgument(domainObject instanceof Rating);

		PostFunctionExecutionResultCheckConditions result = new PostFunctionExecutionResultCheckConditions();
		// An empty condition list is satisfied whatever the dependency rule.
		if (postFunction.getConditions().isEmpty()) {
			result.setMessage("Conditions collection is empty");
			result.setCheckConditionResult(true);
			result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
			return result;
		}
		 // Maps each failing condition to "(<condition text>)=<actual score>" for the final
		 // message.
		 Map<PostFunctionCondition, String> notValidPostFunctionConditionsResults = new HashMap<PostFunctionCondition, String>();
		boolean valid = true;
		String checkConditionResult;
		Rating rating = (Rating) domainObject;
		// These lists only serve to render failing conditions; no loader initialization is done
		// here, unlike getConditionsString.
		List<IChapter> chaptersList = getChapterList(rating.getEvaluationTemplate());
		List<IAbstractQuestion> abstractQuestions = getQuestionsList(rating.getEvaluationTemplate());
		for (PostFunctionCondition condition : postFunction.getConditions()) {

			// null means the condition holds; otherwise this holds the actual score as a plain
			// string.
			checkConditionResult = checkCondition(rating, condition);

			// Under All, passing conditions are skipped and the first failure ends the loop, so at
			// most one failure is reported.
			if (PostFunctionDependencyRule.All.equals(postFunction.getDependencyRule())) {
				if (checkConditionResult == null) {
					continue;
				}
				valid = false;
				notValidPostFunctionConditionsResults.put(condition,
						new StringBuilder().append("(")
								.append(buildConditionString(condition, chaptersList, abstractQuestions)).append(")=")
								.append(checkConditionResult).toString());
				break;
			} else if (PostFunctionDependencyRule.AT_LEAST_ONE.equals(postFunction.getDependencyRule())) {
				if (checkConditionResult != null) {
					valid = false;
					notValidPostFunctionConditionsResults.put(condition,
							new StringBuilder().append("(")
									.append(buildConditionString(condition, chaptersList, abstractQuestions)).append(")=")
									.append(checkConditionResult).toString());
				} else {
					valid = true;
					break;
				}
			}
		}
		// The code is SUCCEEDED even when conditions fail, because the boolean carries the
		// outcome. Any dependency rule other than the two above leaves valid true.
		result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
		result.setCheckConditionResult(valid);
		if (!valid) {
			StringBuffer message = new StringBuffer();
			String eol = System.getProperty("line.separator");
			message.append("PostFunction has not valid conditions").append(eol);
			// HashMap key order is unspecified, so several failures may be listed in any order.
			for (PostFunctionCondition postFunctionCondition : notValidPostFunctionConditionsResults.keySet()) {
				message.append(new StringBuilder().append("Condition ").append(postFunctionCondition.getId())
						.append(" not valid ").append(notValidPostFunctionConditionsResults.get(postFunctionCondition)).toString())
						.append(eol);
			}

			result.setMessage(message.toString());
		}
		return result;
	}

    @Override
    public boolean isHasBrokenConditions(IDomainObject template, Collection<PostFunction> postFunctions) {
        // An empty collection returns false before the template type check, so any template object
        // is accepted in that case.
        if(postFunctions.isEmpty()){
            return false;
        }
        Preconditions.checkArgument(template instanceof EvaluationTemplate);

        boolean has = false;

        EvaluationTemplate evaluationTemplate = (EvaluationTemplate) template;

        ((EvaTemplateLoaderImpl) evaluationTemplateLoader).initializeChaptersAndQuestionsTransactional(evaluationTemplate);
        // The lists are built after the loader's transactional initializer has run on the
        // template.
        List<IChapter> chaptersList = getChapterList(evaluationTemplate);
        List<IAbstractQuestion> abstractQuestions = getQuestionsList(evaluationTemplate);

        // As a side effect, every post function with an unresolved CRITERION or CHAPTER reference
        // gets setValid(false). Post functions that resolve fully are not reset to valid, and
        // RESULT or null sources never count as broken.
        for (PostFunction postFunction : postFunctions) {
            for (PostFunctionCondition condition : postFunction.getConditions()) {
                if (condition.getScoreFrom() != null) {
                    if (condition.getScoreFrom().equals(EvaPostFunctionConditionScoreFrom.CRITERION.getName())) {
                        IAbstractQuestion question = getQuestion(condition, abstractQuestions);
                        if (question == null) {
                            has = true;
                            postFunction.setValid(false);
                        }
                    }
                    if (condition.getScoreFrom().equals(EvaPostFunctionConditionScoreFrom.CHAPTER.getName())) {
                        IChapter chapter = getChapter(condition, chaptersList);
                        if (chapter == null) {
                            has = true;
                            postFunction.setValid(false);
                        }
                    }
                }
            }
        }

        return has;
    }

    /**
     * Does a linear search and returns the first question whose history pointer id equals the
     * domain object id from getXgo. It returns null when getXgo is null or when nothing matches.
     */
    public IAbstractQuestion getQuestion(PostFunctionCondition condition,
										List<IAbstractQuestion> abstractQuestions) {
		if(condition.getXgo() != null) {
			for(IAbstractQuestion abstractQuestion: abstractQuestions) {
				if(abstractQuestion.getHistoryDescription().getHistorizableObjectPointer().getId().equals(condition.getXgo().getDomainObjectId())) {
					return abstractQuestion;
				}
			}
		}
		return null;
	}

	/**
	 * Text-answer criteria are left out, so a condition pointing at one counts as broken and
	 * scores zero. Without a criteria set the list is empty.
	 */
	public List<IAbstractQuestion> getQuestionsList(EvaluationTemplate evaluationTemplate) {
		List<IAbstractQuestion> questionsList = new ArrayList<IAbstractQuestion>();
		CriteriaSet questionnaire = evaluationTemplate.getCriteriaSet();
		if (questionnaire != null) {
			for (IQuestionReference criterionReference : evaluationTemplate.getCriteriaSet().getQuestionReferences()) {
				if (!criterionReference.getQuestion().isExpectedTextAnswer()) {
					questionsList.add(criterionReference.getQuestion());
				}
			}
			return questionsList;
		}

		return questionsList;
	}

	/**
	 * Works like getQuestion but over chapters: it returns the first id match, or null.
	 */
	public IChapter getChapter(PostFunctionCondition condition,
								  List<IChapter> chaptersList){
		if(condition.getXgo() != null) {
			for(IChapter abstractChapter: chaptersList) {
				if(abstractChapter.getHistoryDescription().getHistorizableObjectPointer().getId().equals(condition.getXgo().getDomainObjectId())) {
					return abstractChapter;
				}
			}
		}
		return null;
	}

	/**
	 * Unwraps each chapter reference in criteria-set order, and returns an empty list when there
	 * is no criteria set.
	 */
	public List<IChapter> getChapterList(EvaluationTemplate evaluationTemplate){
		List<IChapter> chapterList = new ArrayList<IChapter>();
		CriteriaSet questionnaire = evaluationTemplate.getCriteriaSet();
		if (questionnaire != null) {
			for (IChapterReference chapterReference : evaluationTemplate.getCriteriaSet().getChapters()) {
				chapterList.add(chapterReference.getChapter());
			}
			return chapterList;
		}
		return chapterList;
	}

	/**
	 * Returns null when the rating's score for the condition's source satisfies the filter,
	 * otherwise the score in plain notation. Example: a score of 2.5 against GREATER_THAN 3
	 * returns "2.5". A null or unknown filter always fails.
	 */
	private String checkCondition(Rating rating, PostFunctionCondition condition) {
		boolean valid = false;
		PostFunctionConditionFilter conditionFilter = condition.getCondition();
		BigDecimal value = condition.getConditionValueNumber();

		BigDecimal ratingValue = getScopeValueFromTemplate(rating, condition);

		// compareTo ignores scale, so 3.0 equals 3.00 here. BigDecimal.compareTo returns exactly
		// -1, 0 or 1, which the == 1 and == -1 checks below rely on.
		int compare = ratingValue.compareTo(value);

		if (PostFunctionConditionFilter.EQUALS.equals(conditionFilter)) {
			if (compare == 0) {
				valid = true;
			}
		} else if (PostFunctionConditionFilter.NOT_EQUALS.equals(conditionFilter)) {
			if (compare != 0) {
				valid = true;
			}
		} else if (PostFunctionConditionFilter.GREATER_THAN.equals(conditionFilter)) {
			if (compare == 1) {
				valid = true;
			}
		} else if (PostFunctionConditionFilter.LESS_THAN.equals(conditionFilter)) {
			if (compare == -1) {
				valid = true;
			}
		}

		return valid ? null : ratingValue.toPlainString();
	}

	/**
	 * Picks the overall presentation score for RESULT, or the score of the matching question or
	 * chapter reference for CRITERION and CHAPTER. It falls back to AbstractRatingService.ZERO
	 * when the source is unrecognised or the target is not found.
	 */
	private BigDecimal getScopeValueFromTemplate(Rating rating, PostFunctionCondition condition) {
		BigDecimal ratingScore = AbstractRatingService.ZERO;
		if (EvaPostFunctionConditionScoreFrom.RESULT.getName().equals(condition.getScoreFrom())) {
			ratingScore = rating.getPresentationScore().getPresentationScore();
		} else if (EvaPostFunctionConditionScoreFrom.CRITERION.getName().equals(condition.getScoreFrom())) {
			// The question list is rebuilt for each condition. An unresolved question is null, so
			// no reference equals it and the zero default stays.
			List<IQuestionReference> criterionList = getQuestionReferenceList(rating.getEvaluationTemplate());
			List<IAbstractQuestion> abstractQuestions = getQuestionsList(rating.getEvaluationTemplate());
			IAbstractQuestion question = getQuestion(condition, abstractQuestions);
			for (IQuestionReference ratingQuestion : criterionList) {
				if (ratingQuestion.getQuestion().equals(question)) {
					ratingScore = rating.getPresentationScore(ratingQuestion).getPresentationScore();
					break;
				}
			}
		} else if (EvaPostFunctionConditionScoreFrom.CHAPTER.getName().equals(condition.getScoreFrom())) {
			List<IChapter> chaptersList = getChapterList(rating.getEvaluationTemplate());
			IChapter chapter = getChapter(condition, chaptersList);
			List<IChapterReference> chapterList = getChapterReferenceList(rating.getEvaluationTemplate());
			for (IChapterReference ratingChapter : chapterList) {
				// The null check keeps an unresolved chapter on the zero default instead of
				// matching a reference.
				if (chapter != null && chapter.equals(ratingChapter.getChapter())) {
					ratingScore = rating.getPresentationScore(ratingChapter).getPresentationScore();
					break;
				}
			}
		}

		return ratingScore;
	}

	/**
	 * Copies into a fresh list, so callers never hold the criteria set's own collection; it is
	 * empty without a criteria set.
	 */
	private List<IQuestionReference> getQuestionReferenceList(EvaluationTemplate template) {
		List<IQuestionReference> criterionList = new ArrayList<IQuestionReference>();
		CriteriaSet questionnaire = template.getCriteriaSet();
		if (questionnaire != null) {
			criterionList.addAll(template.getCriteriaSet().getQuestionReferences());
		}
		return criterionList;
	}

	/**
	 * Copies chapter references the same way and returns an empty list when the template has no
	 * criteria set.
	 */
	private List<IChapterReference> getChapterReferenceList(EvaluationTemplate template) {
		List<IChapterReference> chapterList = new ArrayList<IChapterReference>();
		CriteriaSet questionnaire = template.getCriteriaSet();
		if (questionnaire != null) {
			chapterList.addAll(template.getCriteriaSet().getChapters());
		}
		return chapterList;
	}

	/**
	 * Returns false only when all of these hold: the source's class is exactly Rating (subclasses
	 * fail the getClass check); the rating belongs to a series; the follow-up type is CREATE_ONCE;
	 * and some rating in that series already has an object link for this post function that the
	 * processor service reports as generated before. Every other case returns true.
	 */
	@Override
	public boolean isObjectLinkAllowPostFunctionProcessing(PostFunctionObjectLink objectLink,
			PostFunction postFunction, IDomainObject sourceObject) {
		if (Rating.class.equals(sourceObject.getClass())) {
			Rating rating = (Rating) sourceObject;
			if (rating.getSeria() != null) {
				if (PostFunctionFollowUpType.CREATE_ONCE.equals(postFunction.getFollowUpType())) {
					List<Rating> ratingList = seriesService.findEvaluationsFromSeries(rating.getSeria());
					for (Rating seriesRating : ratingList) {
						// postFunctionLoader must be a PostFunctionLoaderImpl for this cast. The
						// link is looked up by each series rating's id and class pair.
						PostFunctionObjectLink seriesObjectLink = ((PostFunctionLoaderImpl) postFunctionLoader).loadObjectLink(postFunction, seriesRating.toIdClassPair());
						if (seriesObjectLink != null && postFunctionProcessorService.isGeneratedBefore(seriesObjectLink)) {
							logger.info(new StringBuilder("CREATE_ONCE with EVA series for postFunction ")
									.append(postFunction.getId()).append(". Object ").append(seriesObjectLink.getTarget().getDomainObjectId())
									.append("was generated before from: ").append(seriesObjectLink.getSource().getDomainObjectId()).toString());
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	public void setSeriesService(SeriesService seriesService) {
		this.seriesService = seriesService;
	}

	public void setPostFunctionProcessorService(PostFunctionProcessorService postFunctionProcessorService) {
		this.postFunctionProcessorService = postFunctionProcessorService;
	}

	@Operator(PostFunction.class)
    Loader<PostFunction> postFunctionLoader;

    /**
     * getName returns the constant's own name, which is what getSupportedWorkflowEvents offers and
     * determinePostFunctionWorkflowEvent sets.
     */
    public enum EvaPostFunctionWorkflowEvent implements IPostFunctionWorkflowEvent {
    	ONFINISH,
		ONRELEASE;

		public String getName() {
    		return name();
		}
	}

	/**
	 * Conditions store getName as a plain string and are matched by string equality, so renaming a
	 * constant stops it matching conditions that hold the old name.
	 */
	public enum EvaPostFunctionConditionScoreFrom implements IPostFunctionConditionScoreFrom {
    	RESULT,
		CHAPTER,
		CRITERION;

		public String getName() {
    		return name();
		}
	}
}
