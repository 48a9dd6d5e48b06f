/*
 * Contract for an object that holds a question and accepts a scorecard template; only the question
 * can be read back.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

public interface IntegrationWrapper {

    void setQuestion(IAbstractQuestion criterion);

    IAbstractQuestion getQuestion();

    void setScorecardTemplate(ScorecardTemplate scorecardTemplate);
}
