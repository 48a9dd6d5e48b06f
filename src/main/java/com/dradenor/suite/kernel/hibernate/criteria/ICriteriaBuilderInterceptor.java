package com.dradenor.suite.kernel.hibernate.criteria;

import org.hibernate.criterion.Criterion;

/*
 This is a just interceptor which can modify criteria
*/
public interface ICriteriaBuilderInterceptor
{
  /**
   * Returns the criterion to use in place of the given one.
   */
  Criterion interceptCriterion(Criterion criterion);
}
