/*
 * Specialises the rating-initiation service so that its evaluator-processor hook asks
 * processorsFactory for the coordinate-task processor. It passes the rating, that rating's
 * responder contributions and the current user; everything else is inherited.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

public class CoordinateTaskInitiateAbstractRatingServiceImpl<R extends AbstractRating> extends InitiateAbstractRatingServiceImpl<R> {

  @Override
  protected IEvaluatorProcessor internalGetEvaluatorProcessor(R abstractRating) {
    return processorsFactory.getCoordinateTaskEvaluatorProcessor(abstractRating, getAbstractResponderContributionCollection(abstractRating), CurrentUser.get());
  }
}
