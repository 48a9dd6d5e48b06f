/*
 * Queries contributions of a rating: all of them, those for one question reference, or only the
 * human responder contributions for one question. The factory builds it over a
 * RatingCriteriaEvaluationContainer.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;

import java.util.Collection;

public interface IEvaluationResultProcessor {

    Collection<IAbstractResponderContribution> getContributions(IQuestionReference questionReference);

    Collection<IHumanResponderContribution> getHumanResponderContributionsForQuestion(IQuestionReference questionReference);

    Collection<IAbstractResponderContribution> getResponderContributions();
}
