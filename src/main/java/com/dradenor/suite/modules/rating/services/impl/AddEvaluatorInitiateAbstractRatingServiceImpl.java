/*
 * Specializes the rating-initiation service so that its evaluator processor comes from the
 * factory's add-evaluator variant, built from the rating and that rating's responder contribution
 * collection.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

public class AddEvaluatorInitiateAbstractRatingServiceImpl<R extends AbstractRating>  extends InitiateAbstractRatingServiceImpl<R>  {

    @Override
    protected IEvaluatorProcessor internalGetEvaluatorProcessor(R abstractRating) {
        return processorsFactory.getAddEvaluatorProcessor(abstractRating, getAbstractResponderContributionCollection(abstractRating));
    }
}
