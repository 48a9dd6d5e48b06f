/*
 * Extends the evaluator processor contract with a per-question evaluator count, the elementary
 * contribution entries for a question, and a way to reset changed status.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.services.processor.impl.ContributionEntry;

import java.util.Collection;

public interface INewEvaluatorProcessor extends IEvaluatorProcessor {
    int getEvaluatorsCountForQuestion(IQuestionReference questionReference);
    Collection<ContributionEntry> getElementaryContributions(IQuestionReference reference);
    void resetChangedStatus();
}
