/*
 * Questionnaire template tied to the questionnaire it is based on, carrying a set of
 * EVADependencyRule respond rules and a scorecard selected date.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import java.util.Date;
import java.util.Set;

public interface IQuestionnaireTemplate extends IAbstractQuestionnaire {


	public IQuestionnaire getBasedOnQuestionnaire();

	public void setBasedOnQuestionnaire(IQuestionnaire basedOn);


	/**
	 * Returns the QuestionnaireTemplate's respond rules.
	 *
	 * @return questionnaireTemplate's respond rules
	 */
	public Set<EVADependencyRule> getRespondRules();

	public void setRespondRules(Set<EVADependencyRule> respondRules);

	public Date getScorecardSelectedDate();
}
