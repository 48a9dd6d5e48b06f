/*
 * Adapts classification records to the generic post-function framework: it declares which UI
 * chapters, condition filters, condition sources, workflow events and follow-up actions the
 * framework offers for classifications. At run time, the framework first calls
 * determinePostFunctionWorkflowEvent to map an active classification and a workflow task name to a
 * create or update event. It then calls checkConditions to evaluate a post function's conditions
 * against the classification's result score, criterion answers or result class. Condition
 * references are resolved against the non-deleted classes of the template's type and the
 * non-deleted criteria of its scorecard. The same lookups drive the readable condition summary and
 * the broken-condition check.
 */
package com.dradenor.suite.modules.cla.postfunction.newapproach;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaAnswerStructure;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.postfunction.ClaPostFunctionLogBuffer;
import com.dradenor.suite.modules.cla.postfunction.ClaPostFunctionLogHelper;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.frontend.chapter.ActionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.ActionOptionsChapter;
import com.dradenor.suite.postfunction.frontend.chapter.IPostFunctionChapter;
import com.dradenor.suite.postfunction.frontend.chapter.TriggerChapter;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCheckConditions;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultWorkflowEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.LazyInitializationException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Post Function configuration class for CLA module.
 */
public class ClaPostFunctionConfigurer implements IPostFunctionConfigurer {
	/**
	 * Used by getChapters and to reload a template's scorecard by id before its criteria are read.
	 */
	@Operator(ClaScorecard.class)
	private Loader<ClaScorecard> scorecardLoader;
	/**
	 * Only isHasBrokenConditions uses this, to reload a template's type by id before its classes
	 * are listed.
	 */
	@Operator(ClaType.class)
	private Loader<ClaType> typeLoader;
	/**
	 * Only used as a fallback in checkConditions, when the result class cannot be initialized
	 * lazily.
	 */
	@Operator(ClaClass.class)
	private Loader<ClaClass> classLoader;

	/**
	 * Resolves labels for dependency rules and condition filters, through keys built from the enum
	 * value; section labels use TranslatableLabel instead.
	 */
	@Autowired
	private TranslationProvider translationProvider;

	/**
	 * Return list of condition filters which will be used in condition chapters
	 */
	@Override
	public List<PostFunctionConditionFilter> getPostFunctionConditionFilters() {
		// These four filters are the only ones that the numeric comparison in checkResultCondition
		// evaluates; any other filter falls to its default branch.
		return Arrays.asList(PostFunctionConditionFilter.EQUALS, PostFunctionConditionFilter.NOT_EQUALS, PostFunctionConditionFilter.GREATER_THAN,
				PostFunctionConditionFilter.LESS_THAN);
	}

	/**
	 * Creates list of chapters which have to be present in UI in order following.
	 * 
	 * @return list of chapters. Never <code>null</code>.
	 */
	public LinkedList<IPostFunctionChapter> getChapters() {
		// The UI shows the chapters in list order, so the trigger comes first, then conditions,
		// then actions.
		LinkedList<IPostFunctionChapter> chapters = new LinkedList<IPostFunctionChapter>();
		chapters.add(new TriggerChapter());
		chapters.add(new ClaConditionChapter());
		// The edit-conditions chapter gets the scorecard loader so that it can read criteria for
		// the template being edited.
		chapters.add(new ClaEditConditionsChapter(scorecardLoader));
		chapters.add(new ActionChapter());
		chapters.add(new ActionOptionsChapter());
		return chapters;
	}

	/**
	 * Return IWorkflowObject implementation for which configurer was implemented
	 */
	public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
		// Binds this configurer to classifications; checkConditions and
		// determinePostFunctionWorkflowEvent expect that type.
		return ClaClassification.class;
	}

	/**
	 * Return list of all supported workflow events by this PostFunctionConfigurer implementation
	 * 
	 * @return list of supported workflow events
	 */
	public List<IPostFunctionWorkflowEvent> getSupportedWorkflowEvents() {
		// These must match the events that determinePostFunctionWorkflowEvent can return; any
		// other event is never produced.
		return Arrays.asList(ClaPostFunctionWorkflowEvent.ONCREATE, ClaPostFunctionWorkflowEvent.ONUPDATE);
	}

	/**
	 * Returns list of condition types which can be used for the given template;
	 * result and criterion conditions are only offered if a scorecard is used
	 * 
	 * @param template - ClaTemplate object where classification exist
	 * @return list of IPostFunctionConditionScoreFrom interfaces
	 */
	@Override
	public List<IPostFunctionConditionScoreFrom> getConditionScoreFrom(IDomainObject template) {
		// The cast throws ClassCastException if the framework passes anything other than a
		// ClaTemplate.
		ClaTemplate claTemplate = (ClaTemplate) template;
		boolean scorecardUsed = claTemplate.getScorecard() != null;
		List<IPostFunctionConditionScoreFrom> conditionTypes = new ArrayList<IPostFunctionConditionScoreFrom>();
		if (scorecardUsed) {
			conditionTypes.add(ClaPostFunctionConditionScoreFrom.RESULT);
			conditionTypes.add(ClaPostFunctionConditionScoreFrom.CRITERION);
		}
		// CLASS is added in every case, so the list is never empty; with a scorecard the order is
		// RESULT, CRITERION, CLASS.
		conditionTypes.add(ClaPostFunctionConditionScoreFrom.CLASS);
		return conditionTypes;
	}

	/**
	 * Returns list of action types which are specific for CLA module
	 * 
	 * @return list of PostFunctionActionType
	 */
	public List<PostFunctionActionType> getAvailableActionTypes() {
		return Arrays.asList(
				PostFunctionActionType.FOLLOW_UP_EVALUATION,
				PostFunctionActionType.FOLLOW_UP_ASSESSMENT,
				PostFunctionActionType.FOLLOW_UP_CLASSIFICATION,
				PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_ACTION,
				PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_PROJECT,
				PostFunctionActionType.FOLLOW_UP_RISK_ASSESSMENT,
				PostFunctionActionType.FOLLOW_UP_STRATEGIC_IMPORTANCE);
	}

	/**
	 * Returns string with conditions depending on dependencyRule set on
	 * PostFunction object
	 * 
	 * @param template     CLA template of the post function
	 * @param postFunction post function object which contains conditions
	 * @return string describing the conditions.
	 */
	public String getConditionsString(IDomainObject template, PostFunction postFunction) {
		ClaTemplate claTemplate = (ClaTemplate) template;

		// The scorecard is reloaded through its loader, while the type in the next line is used as
		// the template holds it; both lists leave out deleted entries.
		List<ClaCriterion> criteriaList = getCriteriaListFromScorecardIfExists(getScorecardFromTemplateIfExist((ClaTemplate) template));
		List<ClaClass> classList = getClassListFromTypeIfExsists(claTemplate.getType());

		StringBuilder sb = new StringBuilder();
		// The text always starts with the translated dependency rule, so with NO_CONDITION it is
		// the only content.
		sb.append(translationProvider.getTranslation(EnumTranslationUtil.generateTranslationKey(postFunction.getDependencyRule())));

		if (PostFunctionDependencyRule.NO_CONDITION.equals(postFunction.getDependencyRule())) {
			return sb.toString();
		}
		for (PostFunctionCondition condition : postFunction.getConditions()) {
			ClaClass claClass;
			ClaCriterion claCriterion;

			// After the rule label the buffer is non-empty in practice, so every condition, the
			// first one included, is preceded by a comma separator.
			if (sb.length() != 0) {
				sb.append(", ");
			}
			// Conditions without a source add nothing but the separator.
			if (condition.getScoreFrom() != null) {
				if (ClaPostFunctionConditionScoreFrom.CLASS.getName().equals(condition.getScoreFrom())) {
					String classConditionType = new TranslatableLabel("subtab.claTemplate.postFunctions.conditions.class").getTranslation();
					// A class that is missing from the type or deleted adds no text, so the
					// summary shows only the separator for that condition.
					claClass = getClassFromConditionBasedOnAvailableList(condition, classList);
					if (claClass != null) {
						String classTitle = claClass.getName().getTranslation();
						sb.append(classConditionType).append(' ');
						if (condition.getCondition() != null) {
							sb.append(translationProvider.getTranslation(EnumTranslationUtil.generateTranslationKey(condition.getCondition())))
									.append(' ');
						}
						sb.append(classTitle).append(' ');
					}
					// Class conditions add their filter before the class name and have no numeric
					// value, so the shared filter-and-value step below is skipped.
					continue;
				} else if (ClaPostFunctionConditionScoreFrom.RESULT.getName().equals(condition.getScoreFrom())) {
					String resultConditionType = new TranslatableLabel("subtab.claTemplate.postFunctions.conditions.result").getTranslation();
					sb.append(resultConditionType).append(' ');
				} else if (ClaPostFunctionConditionScoreFrom.CRITERION.getName().equals(condition.getScoreFrom())) {
					String criterionConditionType = new TranslatableLabel("subtab.claTemplate.postFunctions.conditions.criterion").getTranslation();
					// If the criterion is deleted or not on the scorecard, its label and title are
					// left out, but its filter and value are still added below.
					claCriterion = getCriterionFromCondition(condition, criteriaList);
					if (claCriterion != null) {
						String criterionTitle = claCriterion.getTitle().getTranslation();
						sb.append(criterionConditionType).append(' ').append(criterionTitle).append(' ');
					}
				}
				// For result and criterion conditions, a text such as "Result EQUALS 5" is built
				// from the label, the translated filter and the number.
				if (condition.getCondition() != null) {
					sb.append(translationProvider.getTranslation(EnumTranslationUtil.generateTranslationKey(condition.getCondition()))).append(' ');
				}
				if (condition.getConditionValueNumber() != null) {
					sb.append(condition.getConditionValueNumber());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Determine post function workflow event
	 * 
	 * @param domainObject
	 *            affected domain object
	 * @param taskName
	 *            current task name
	 * @return post function workflow event
	 */
	public PostFunctionExecutionResultWorkflowEvent determinePostFunctionWorkflowEvent(IDomainObject domainObject, String taskName) {
		ClaPostFunctionLogBuffer logBuffer = new ClaPostFunctionLogBuffer();
		// Stays null when the classification is not ACTIVE or the task name is not recognised; the
		// result then still reports SUCCEEDED with no event.
		ClaPostFunctionWorkflowEvent recognizedWorkFlowEvenet = null;
		PostFunctionExecutionResultWorkflowEvent executionResult = new PostFunctionExecutionResultWorkflowEvent();
		try {
			if (domainObject instanceof ClaClassification) {
				if (((ClaClassification) domainObject).getStatus() == ClaClassificationStatus.ACTIVE) {
					// Task names are compared exactly and case-sensitively; a null task name
					// throws, and the catch below reports FAILED.
					if (taskName.equals("Initiate")) {
						recognizedWorkFlowEvenet = ClaPostFunctionWorkflowEvent.ONCREATE;
					}
					// Both edit task names map to ONUPDATE; because the checks are independent, a
					// later match would replace an earlier one.
					if (taskName.equals("Edit_Class") || taskName.equals("Update_And_Edit_Class")) {
						recognizedWorkFlowEvenet = ClaPostFunctionWorkflowEvent.ONUPDATE;
					}
				}
				ClaPostFunctionLogHelper.logWorkFlowEventDetails((ClaClassification) domainObject, taskName, recognizedWorkFlowEvenet, logBuffer);

			} else {
				// A wrong object type is not an error here: it is logged and reported as SUCCEEDED
				// with a null event.
				logBuffer.addMessage("Incompatible domain object! Classification object is required.");
			}
			executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
			executionResult.setMessage(logBuffer.getMessagesAndClear());
			executionResult.setWorkFlowEvent(recognizedWorkFlowEvenet);
		} catch (RuntimeException e) {
			// Any runtime failure is returned as FAILED with the exception attached, rather than
			// thrown to the caller.
			executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
			executionResult.setOriginalException(e);
		}
		return executionResult;
	}

	/**
	 * Check if the conditions of the PostFunction are fulfilled according to its dependency rule
	 */
	public PostFunctionExecutionResultCheckConditions checkConditions(IDomainObject domainObject, PostFunction postFunction) {
		ClaPostFunctionLogBuffer logBuffer = new ClaPostFunctionLogBuffer();
		PostFunctionExecutionResultCheckConditions executionResult = new PostFunctionExecutionResultCheckConditions();
		try {
			Preconditions
					.checkArgument(domainObject instanceof ClaClassification, "Incompatible domain object! Classification object is required.");
			// These precondition failures are runtime exceptions, so they end in the catch below
			// and produce a FAILED result with checkResult false.
			Preconditions.checkNotNull(((ClaClassification) domainObject).getTemplate(), "Classification.template is null.");
			boolean checkResult = false;
			ClaClassification classification = (ClaClassification) domainObject;
			// Reading the class name forces a lazy proxy to load; if that fails outside a session,
			// the class is loaded through classLoader so that later class checks and logs can read
			// it.
			try {
				if (classification.getResult().getResultClass() != null) {
					classification.getResult().getResultClass().getName();
				}
			} catch (LazyInitializationException lze) {
				classLoader.loadAllProperties(classification.getResult().getResultClass());
			}

			// With no conditions, the check passes whatever the dependency rule is.
			if (PostFunctionDependencyRule.NO_CONDITION.equals(postFunction.getDependencyRule()) || postFunction.getConditions().isEmpty()) {
				checkResult = true;
			} else {
				// All starts from true and narrows with AND; AT_LEAST_ONE starts from false and
				// widens with OR. Any other rule starts from false and takes the AND branch.
				if (PostFunctionDependencyRule.All.equals(postFunction.getDependencyRule())) {
					checkResult = true;
				}
				boolean conditionResult = false;
				// Conditions are evaluated in list order and evaluation stops early. For example,
				// with AT_LEAST_ONE and results false, true, false, the loop stops at the second
				// condition, so the third is neither evaluated nor logged.
				for (PostFunctionCondition condition : postFunction.getConditions()) {
					if (ClaPostFunctionConditionScoreFrom.RESULT.getName().equals(condition.getScoreFrom())) {
						conditionResult = checkResultCondition(classification, condition, logBuffer);
					} else if (ClaPostFunctionConditionScoreFrom.CRITERION.getName().equals(condition.getScoreFrom())) {
						conditionResult = checkCriterionCondition(classification, condition, logBuffer);
					} else if (ClaPostFunctionConditionScoreFrom.CLASS.getName().equals(condition.getScoreFrom())) {
						conditionResult = checkClassCondition(classification, condition, logBuffer);
					}
					if (PostFunctionDependencyRule.AT_LEAST_ONE.equals(postFunction.getDependencyRule())) {
						checkResult = checkResult || conditionResult;
						if (checkResult) {
							break;
						}
					} else {
						// With All and results true, false, true, checkResult becomes false at the
						// second condition and the loop stops there.
						checkResult = checkResult && conditionResult;
						if (!checkResult) {
							break;
						}
					}
				}
			}
			// The helper writes a summary into the same buffer, and the buffer is then drained
			// into the result message.
			ClaPostFunctionLogHelper.logCheckConditionsDetails(classification, postFunction, checkResult, logBuffer);
			executionResult.setCheckConditionResult(checkResult);
			executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
			executionResult.setMessage(logBuffer.getMessagesAndClear());
		} catch (RuntimeException e) {
			executionResult.setCheckConditionResult(false);
			executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
			executionResult.setOriginalException(e);
		}
		return executionResult;
	}

	/**
	 * Compares the classification's result class with the class referenced by the condition, and
	 * logs expected and actual names.
	 */
	private boolean checkClassCondition(ClaClassification classification, PostFunctionCondition condition, ClaPostFunctionLogBuffer logBuffer) {
		boolean checkResult = false;
		List<ClaClass> classList = getClassListFromTypeIfExsists(classification.getTemplate().getType());
		ClaClass actualClass = classification.getResult().getResultClass();
		ClaClass expectedClass = getClassFromConditionBasedOnAvailableList(condition, classList);
		if (actualClass != null) {
			// Matching is by id: the condition's Xgo domain-object id must equal the id of the
			// actual result class.
			if (condition.getXgo() != null && condition.getXgo().getDomainObjectId().equals(actualClass.getId())) {
				checkResult = true;
			} else {
				checkResult = false;
			}
			logBuffer.addMessage(new StringBuilder("  Class condition: ").append(checkResult).toString());
			// Even when the ids match, the check fails if that class is no longer a non-deleted
			// class of the template's type. For example, if ids 7 and 7 match but class 7 is
			// deleted, the condition is logged as broken and returns false.
			if (expectedClass != null) {
				logBuffer.addMessage(new StringBuilder("     Expected: ").append(expectedClass.getName().getTranslation()).toString());
			} else {
				checkResult = false;
				logBuffer.addMessage("     Expected Class is not found. Condition is broken!");
			}
			logBuffer.addMessage(new StringBuilder("     Actual: ").append(actualClass.getName().getTranslation()).toString());
		} else {
			checkResult = false;
			logBuffer.addMessage(new StringBuilder("  Class condition: ").append(checkResult).append(", Classification ")
					.append(classification.getName()).append(" has no Class defined.").toString());
		}
		return checkResult;
	}

	/**
	 * Finds the answer to the referenced criterion and compares its numeric representation with
	 * the condition value.
	 */
	private boolean checkCriterionCondition(ClaClassification classification, PostFunctionCondition condition, ClaPostFunctionLogBuffer logBuffer) {
		boolean checkResult = false;
		ClaAbstractAnswer answer = getAnswerScoreForCriterionId(classification.getAnswerStructure(), condition.getXgo().getDomainObjectId());
		// A missing answer and an answer with no numeric representation are both treated as a
		// missing criterion.
		BigDecimal answerScore = answer == null ? null : answer.getDigitalRepresentationOfAnswer();
		if (answerScore != null) {
			logBuffer.addMessage(new StringBuilder("  Criterion condition: ").append(answer.getCriterion().getTitle().getTranslation()).toString());
			checkResult = checkResultCondition(answerScore, condition, logBuffer);
		} else {
			checkResult = false;
			logBuffer.addMessage(new StringBuilder("  Criterion condition: ").append(checkResult)
					.append(", Criterion is not found. Condition is broken!").toString());
		}
		return checkResult;
	}

	/**
	 * Compares the classification's overall result score; with no score, the condition is false
	 * and the missing result is logged.
	 */
	private boolean checkResultCondition(ClaClassification classification, PostFunctionCondition condition, ClaPostFunctionLogBuffer logBuffer) {
		boolean checkResult = false;
		BigDecimal actualResult = classification.getResult().getResultScore();
		if (actualResult != null) {
			logBuffer.addMessage("  Result condition:");
			checkResult = checkResultCondition(classification.getResult().getResultScore(), condition, logBuffer);
		} else {
			logBuffer.addMessage(new StringBuilder("  Result condition:").append(checkResult).toString());
			logBuffer.addMessage("    Classification " + classification.getName() + " has no Result defined");
		}
		return checkResult;
	}

	/**
	 * Applies the condition's filter to an already-resolved score. With a null score, no
	 * comparison is made and the result stays false, but the details are still logged.
	 */
	private boolean checkResultCondition(BigDecimal actualResult, PostFunctionCondition condition, ClaPostFunctionLogBuffer logBuffer) {
		boolean checkResult = false;
		BigDecimal expectedResult = condition.getConditionValueNumber();
		if (actualResult != null) {
			switch (condition.getCondition()) {
			case EQUALS:
				// compareTo ignores scale, so 5.0 and 5.00 count as equal, which BigDecimal.equals
				// would not allow.
				checkResult = actualResult.compareTo(expectedResult) == 0;
				break;
			case NOT_EQUALS:
				checkResult = actualResult.compareTo(expectedResult) != 0;
				break;
			case GREATER_THAN:
				checkResult = actualResult.compareTo(expectedResult) > 0;
				break;
			case LESS_THAN:
				checkResult = actualResult.compareTo(expectedResult) < 0;
				break;
			// Filters outside the four numeric ones are logged as unsupported and evaluate to
			// false.
			default:
				logBuffer.addMessage(new StringBuilder("  Condition filter with name '").append(condition.getCondition().name())
						.append("' is not supported").toString());
				break;
			}
		}
		logBuffer.addMessage(new StringBuilder("    Results comparison: ").append(checkResult).toString());
		logBuffer.addMessage(new StringBuilder("      Actual result:").append(actualResult).toString());
		logBuffer.addMessage(new StringBuilder("      should be ").append(condition.getCondition().name()).toString());
		logBuffer.addMessage(new StringBuilder("      Expected result:").append(expectedResult).toString());
		return checkResult;
	}

	/**
	 * Marks as invalid each post function that has a class or criterion condition pointing at
	 * something no longer available, and returns whether any such function was found. Functions
	 * with only valid conditions are left untouched.
	 */
	public boolean isHasBrokenConditions(IDomainObject template, Collection<PostFunction> postFunctions) {
		Preconditions.checkArgument(template instanceof ClaTemplate);
		if (postFunctions.isEmpty()) {
			return false;
		}
		boolean has = false;
		ClaScorecard scorecard;
		ClaType type;
		// Scorecard and type are reloaded once per call; the class and criterion lists derived
		// from them are rebuilt for each condition.
		scorecard = getScorecardFromTemplateIfExist((ClaTemplate) template);
		type = getTypeFromTemplateIfExist((ClaTemplate) template);
		for (PostFunction postFunction : postFunctions) {
			for (PostFunctionCondition condition : postFunction.getConditions()) {
				if (condition.getScoreFrom() != null) {
					if (ClaPostFunctionConditionScoreFrom.CLASS.getName().equals(condition.getScoreFrom())) {
						if (getClassFromConditionBasedOnAvailableList(condition, getClassListFromTypeIfExsists(type)) == null) {
							has = true;
							postFunction.setValid(false);
						}
					} else if (ClaPostFunctionConditionScoreFrom.CRITERION.getName().equals(condition.getScoreFrom())) {
						if (getCriterionFromCondition(condition, getCriteriaListFromScorecardIfExists(scorecard)) == null) {
							has = true;
							postFunction.setValid(false);
						}
					} else {
						continue;
					}
				}
			}
		}
		return has;
	}

	private ClaType getTypeFromTemplateIfExist(ClaTemplate template) {
		if (template.getType() != null) {
			// Reloads by id so the current set of classes is read, not the one held by the
			// template instance.
			return typeLoader.load(template.getType().getId());
		}
		return null;
	}

	/**
	 * Returns only non-deleted classes; with a null type the list is empty, so every class lookup
	 * against it returns null.
	 */
	private List<ClaClass> getClassListFromTypeIfExsists(ClaType type) {
		List<ClaClass> claClasses = new ArrayList<ClaClass>();
		if (type != null) {
			for (ClaClass ref : type.getClasses()) {
				if (!ref.isDeleted()) {
					claClasses.add(ref);
				}
			}
			return claClasses;
		}
		return claClasses;
	}

	private ClaScorecard getScorecardFromTemplateIfExist(ClaTemplate template) {
		if (template.getScorecard() != null) {
			// Reloads by id so the criterion references reflect the stored scorecard.
			return scorecardLoader.load(template.getScorecard().getId());
		}
		return null;
	}

	private ClaCriterion getCriterionFromCondition(PostFunctionCondition condition, List<ClaCriterion> criteria) {
		if (condition.getXgo() != null) {
			for (ClaCriterion criterion : criteria) {
				// Criteria are matched through their history pointer id, not their own id as
				// classes are; a condition without Xgo never matches.
				if (criterion.getHistoryDescription().getHistorizableObjectPointer().getId()
						.equals(condition.getXgo().getDomainObjectId())) {
					return criterion;
				}
			}
		}
		return null;
	}

	/**
	 * Returns only non-deleted criteria; with no scorecard the list is empty, so criterion lookups
	 * against it return null.
	 */
	private List<ClaCriterion> getCriteriaListFromScorecardIfExists(ClaScorecard scorecard) {
		List<ClaCriterion> criteria = new ArrayList<ClaCriterion>();
		if (scorecard != null) {
			for (ClaCriterionReference ref : scorecard.getCriterionReferences()) {
				if (!ref.getCriterion().isDeleteFlag()) {
					criteria.add(ref.getCriterion());
				}
			}
			return criteria;
		}
		return criteria;
	}

	/**
	 * Returns the first class whose id equals the condition's Xgo domain-object id, or null when
	 * the condition has no Xgo or no class matches.
	 */
	private ClaClass getClassFromConditionBasedOnAvailableList(PostFunctionCondition condition, List<ClaClass> classes) {
		if (condition.getXgo() != null) {
			for (ClaClass claClass : classes) {
				if (claClass.getId().equals(condition.getXgo().getDomainObjectId())) {
					return claClass;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first answer whose criterion history pointer id equals the given id, or null if
	 * the classification has no answer to that criterion.
	 */
	private ClaAbstractAnswer getAnswerScoreForCriterionId(ClaAnswerStructure answerStructure, Long domainObjectId) {
		for (ClaAbstractAnswer answer : answerStructure.getAnswers()) {
			if (answer.getCriterion().getHistoryDescription().getHistorizableObjectPointer().getId().equals(domainObjectId)) {
				return answer;
			}
		}
		return null;
	}
}
