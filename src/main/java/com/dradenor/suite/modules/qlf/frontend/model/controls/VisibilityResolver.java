/*
 * Decides, for the current user, whether questionnaire reference controls are visible or editable,
 * by comparing the user's internal or external status with evaluator modes. It also decides
 * whether an answer's question is shown or mandatory through its dependencies on other answers.
 * Those checks read a map from question pointer to answer, which the collection overloads build
 * from the answers or formQuestionToAnswerMapFromInitializedQuestionnaire fills from the
 * questionnaire's references.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.enums.DependencyType;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class VisibilityResolver {
	/**
	 * Prefill registration mode blocks editing outright. Otherwise internal users get true for
	 * external or third-party edit modes, and external users for internal or third-party ones. So
	 * THIRDPARTY enables the control for both sides, while BOTH and ALL enable it for neither.
	 */
	public static boolean isReferenceControlEditableForCurrentUser(final IQuestionReference reference, boolean isPrefillRegistrationMode) {
		if (isPrefillRegistrationMode) {
			return false;
		}

		if (CurrentUser.get().isInternal()
				&& Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY).contains(reference.getEditMode())) {
			return true;
		}

		if (CurrentUser.get().isExternal()
				&& Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.INTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY).contains(reference.getEditMode())) {
			return true;
		}

		return false;
	}

	/**
	 * Unlike the control check above, this grants editing to the user's own side, with BOTH and
	 * ALL counting for either side. THIRDPARTY alone, or a user who is neither internal nor
	 * external, yields false.
	 */
	public static boolean isQuestionReferenceEditableForCurrentUser(final IQuestionReference reference) {
		if (CurrentUser.get().isExternal()
				&& Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.BOTH, EvaluatorsMode.ALL).contains(reference.getEditMode())) {
			return true;
		}

		if (CurrentUser.get().isInternal()
				&& Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.INTERNAL_THIRDPARTY, EvaluatorsMode.BOTH, EvaluatorsMode.ALL).contains(reference.getEditMode())) {
			return true;
		}
		return false;
	}

	/**
	 * Visible by default; only the other side's exclusive mode hides it. For example, INTERNAL
	 * hides the control from external users.
	 */
	public static boolean isReferenceControlVisibleForCurrentUser(final IAbstractReference reference) {
		if (CurrentUser.get().isInternal() && reference.getVisibilityMode().equals(EvaluatorsMode.EXTERNAL)) {
			return false;
		}
		if (CurrentUser.get().isExternal() && reference.getVisibilityMode().equals(EvaluatorsMode.INTERNAL)) {
			return false;
		}
		return true;
	}

	public static boolean isVisibleByDependencies(IAbstractAnswer answer, Collection<IAbstractAnswer> answers, DependencyUtil dependencyUtil) {
		if (!CollectionUtils.isEmpty(answer.getQuestion().getDependsOnQuestions())) {
			// Keys are each answer's own question pointer; when two answers share a pointer, the
			// later one replaces the earlier.
			Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap = new HashMap<>();
			for (IAbstractAnswer ans : answers) {
				questionToAnswerMap.put(ans.getQuestion().getHistoryDescription().getHistorizableObjectPointer(), ans);
			}
			return isVisibleByDependencies(answer, dependencyUtil, questionToAnswerMap);
		}
		return true;
	}

	/**
	 * The answer must be a value of the map, because its question is found by reverse lookup.
	 * Dependency results are combined with AND when all conditions must be met, else with OR. For
	 * example, false then true under OR returns true at the second dependency, while true then
	 * false under AND checks every dependency and returns false.
	 */
	public static boolean isVisibleByDependencies(final IAbstractAnswer answer, DependencyUtil dependencyUtil,
			Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap) {
		IAbstractQuestion<?> question = getQuestionByAnswer(answer, questionToAnswerMap);
		if (!CollectionUtils.isEmpty(question.getDependsOnQuestions())) {
			Boolean visible = null;
			for (final IDependency dependency : question.getDependsOnQuestions()) {
				final boolean dependencyVisible = isVisibleByDependency(dependency, dependencyUtil, questionToAnswerMap);
				if (visible == null) {
					visible = dependencyVisible;
				} else {
					visible = question.isAllConditionsMustBeMet()
						? visible && dependencyVisible
						: visible || dependencyVisible;
				}
				if (!question.isAllConditionsMustBeMet() && visible) { // lazy
					return true;
				}
			}
			return visible;
		}
		return true;
	}

	public static boolean isMandatoryByDependencies(IAbstractAnswer answer, Collection<IAbstractAnswer> answers, DependencyUtil dependencyUtil) {
		// With no dependencies this overload returns false, as the map-based overload does.
		if (!CollectionUtils.isEmpty(answer.getQuestion().getDependsOnQuestions())) {
			Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap = new HashMap<>();
			for (IAbstractAnswer ans : answers) {
				questionToAnswerMap.put(ans.getQuestion().getHistoryDescription().getHistorizableObjectPointer(), ans);
			}
			return isMandatoryByDependencies(answer, dependencyUtil, questionToAnswerMap);
		}
		return false;
	}

	/**
	 * The loop returns as soon as mandatory turns true, so mandatory is false at each step's
	 * start. The result is therefore true exactly when some satisfied dependency has type
	 * PRESENT_MANDATORY; isAllConditionsMustBeMet is not consulted.
	 */
	public static boolean isMandatoryByDependencies(final IAbstractAnswer answer, DependencyUtil dependencyUtil,
			Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap) {
		boolean mandatory = false;
		IAbstractQuestion<?> question = getQuestionByAnswer(answer, questionToAnswerMap);
		if (!CollectionUtils.isEmpty(question.getDependsOnQuestions())) {
			for (final IDependency dependency : question.getDependsOnQuestions()) {
				mandatory = isVisibleByDependency(dependency, dependencyUtil, questionToAnswerMap)
						&& (mandatory || dependency.getDependingType().equals(DependencyType.PRESENT_MANDATORY));
				if (mandatory) { // lazy solving
					return mandatory;
				}
			}
		}
		return mandatory;
	}

	/**
	 * Scans the entries linearly for a value equal to the answer and returns its key's question;
	 * keys must be QLFQuestionPointer. With no match it returns null.
	 */
	private static IAbstractQuestion getQuestionByAnswer(IAbstractAnswer answer, Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap) {
		Iterator<IHistorizableObjectPointer> iterator = questionToAnswerMap.keySet().iterator();
		while (iterator.hasNext()) {
			IHistorizableObjectPointer questionPointer = iterator.next();
			if (questionToAnswerMap.get(questionPointer).equals(answer)) {
				return ((QLFQuestionPointer) questionPointer).getQuestion();
			}
		}

		return null;
	}

	private static boolean isVisibleByDependency(IDependency dependency, DependencyUtil dependencyUtil, Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap) {
		boolean visible = false;
		// An unanswered or unmapped depended-on question leaves the dependency unsatisfied.
		IAbstractAnswer<?> dependedAnswer = questionToAnswerMap.get(dependency.getDependsOn());

		if (dependedAnswer == null) {
			return false;
		}

		// With included answers, any one match satisfies the dependency and the outer answer is
		// not checked; otherwise the answer itself is matched.
		if (dependedAnswer.getIncludedAnswers() != null && dependedAnswer.getIncludedAnswers().size() > 0) {
			boolean isAnswered = false;
			for (IAbstractAnswer includedAnswer : dependedAnswer.getIncludedAnswers()) {
				if (dependencyUtil.answerMatchesDependency(includedAnswer, dependency)) {
					isAnswered = true;
					break;
				}
			}
			visible = isAnswered;
		} else {
			visible = dependencyUtil.answerMatchesDependency(dependedAnswer, dependency);
		}
		// A match counts only if the depended question is itself visible, so hiding propagates: if
		// C depends on B and B on A, C is hidden whenever A hides B.
		visible = visible && isVisibleByDependencies(dependedAnswer, dependencyUtil, questionToAnswerMap);
		return visible;
	}

	/**
	 * Fills the caller's map in place without clearing it. Keys are the questionnaire's reference
	 * pointers, matched to answers by id. Answers whose question id has no reference are left out.
	 */
	public static void formQuestionToAnswerMapFromInitializedQuestionnaire(Collection<IAbstractAnswer> answers, IAbstractQuestionnaire questionnaire,
			Map<IHistorizableObjectPointer, IAbstractAnswer> questionToAnswerMap) {
		Preconditions.checkNotNull(questionnaire);
		Preconditions.checkNotNull(answers);
		Preconditions.checkNotNull(questionToAnswerMap);
		Set<IQuestionReference> references = questionnaire.getQuestionReferences();
		for (IAbstractAnswer answer : answers) {
			Preconditions.checkNotNull(answer.getQuestion());
			for (IQuestionReference qRef : references) {
				if (qRef.getQuestionPointer().getId().equals(answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId())) {
					questionToAnswerMap.put(qRef.getQuestionPointer(), answer);
				}
			}
		}
	}
}
