/*
 * Decides whether a scorecard template's answer-set dependencies still fit the questionnaire it is
 * based on. Questions of hard-fact rules and target questions of respond rules are collected when
 * their answers come from a set of possible answers. If any were found, the base questionnaire is
 * loaded with its references, and each collected question's answer count is compared with the
 * loaded question equal to it; any mismatch fails the check.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.services.IScorecardTemplateConfigurationService;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class ScorecardTemplateConfigurationServiceImpl
		implements
		IScorecardTemplateConfigurationService {

	@Operator(CriteriaSet.class)
	Loader<CriteriaSet> criteriaSetLoader;

	@Override
	public boolean checkScorecardTemplateDependencies(
			ScorecardTemplate scorecardTemplate) {

		// A question used by several rules is collected, and compared, more than once.
		List<IAbstractQuestion> questionsWithDependencies = new ArrayList<IAbstractQuestion>();

		for (EVAHardFactRule evaHardFactRule : scorecardTemplate
				.getEvaHardFactRules()) {
			if (AvailableAnswers.SET_OF_POSSIBLE_ANSWERS
					.equals(evaHardFactRule.getQuestion()
							.getExpectedFormatForAnswer().getAnswerType())) {
				questionsWithDependencies.add(evaHardFactRule.getQuestion());
			}
		}

		for (EVADependencyRule evaDependencyRule : scorecardTemplate
				.getRespondRules()) {
			if (AvailableAnswers.SET_OF_POSSIBLE_ANSWERS
					.equals(evaDependencyRule.getTargetQuestion()
							.getExpectedFormatForAnswer().getAnswerType())) {
				questionsWithDependencies.add(evaDependencyRule
						.getTargetQuestion());
			}
		}

		if (!questionsWithDependencies.isEmpty()) {

			// Get the new questionnaire based on the older one in the
			// ScorecardTemplate
			CriteriaSet lastReleaseCriteriaSet = ((ScorecardLoaderImpl)criteriaSetLoader).loadWithReferences(scorecardTemplate.getBasedOnQuestionnaire().getId());

			for (IAbstractQuestion abstractQuestion : questionsWithDependencies) {
				IAbstractQuestion curAbstractQuestion = getCurrentQuestionReference(lastReleaseCriteriaSet,
						abstractQuestion);
				// Questions with no equal question in the loaded questionnaire are skipped and do
				// not fail the check.
				if (curAbstractQuestion != null) {
					// oldQuestionRSOPA is the loaded questionnaire's answer format and
					// currQuestionRSOPA the template's; both casts rely on the answer type checked
					// while collecting.
					RatingSetOfPossibleAnswers oldQuestionRSOPA = (RatingSetOfPossibleAnswers) curAbstractQuestion
							.getExpectedFormatForAnswer();
					RatingSetOfPossibleAnswers currQuestionRSOPA = (RatingSetOfPossibleAnswers) abstractQuestion
							.getExpectedFormatForAnswer();

					// Only counts are compared: 3 possible answers in the template against 4 in
					// the loaded question returns false at once, while two different sets of 3
					// pass.
					if (oldQuestionRSOPA.getPossibleAnswers().size() != currQuestionRSOPA
							.getPossibleAnswers().size()) {
						return false;
					}
				}
			}
			return true;
		}

		return true;

	}
	
	/**
	 * Returns the questionnaire's question when a reference in it holds a question equal to the given one.
	 * Otherwise returns null.
	 */
	private IAbstractQuestion getCurrentQuestionReference(CriteriaSet lastReleaseCriteriaSet,
			IAbstractQuestion abstractQuestion) {

		for (IQuestionReference curQuestionReference : lastReleaseCriteriaSet
				.getQuestionReferences()) {
			// Matching uses equals, and the loaded instance is returned so its own answer format
			// is read.
			if (curQuestionReference.getQuestion().equals(abstractQuestion)) {
				return curQuestionReference.getQuestion();
			}
		}

		return null;
	}

}
