/*
 * Adds a cached evaluator processor and a contribution loader step to the inherited rating
 * initiation. The processor field is cleared on refresh. The multi-evaluator check clears the
 * processor's cached maps and then counts evaluators for each question in the rating's criteria
 * set.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.INewEvaluatorProcessor;

import java.util.Collection;

import org.springframework.transaction.annotation.Transactional;

public class BaseNewInitiateAbstractRatingServiceImpl<R extends AbstractRating, EP extends INewEvaluatorProcessor> extends InitiateAbstractRatingServiceImpl<R> {

    /**
     * Holds the evaluator processor for this service and is set back to null by refresh.
     */
    protected EP evaluatorProcessor;

    @Override
    public void refresh() {
        super.refresh();
        evaluatorProcessor = null;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getAbstractResponderContributionCollection(R abstractRating) {
        Collection<IAbstractResponderContribution> contributions = responderContributionService.getResponderContributionsForInquiry(abstractRating);
        ((RatingContributionLoaderImpl) ratingContributionLoader).initializeContributions(contributions);
        return contributions;
    }

    @Override
    protected boolean hasMultipleEvaluatorsPerCriterion(R rating) {
        // Clears the processor's cached maps first so the counts below are computed afresh.
        getEvaluatorProcessor(rating).clearCashMaps();
        for (IQuestionReference questionReference : rating.getCriteriaSet().getQuestionReferences()) {
            if (evaluatorProcessor.getEvaluatorsCountForQuestion(questionReference) > 1) {
                return true;
            }
        }
        return false;
    }
}
