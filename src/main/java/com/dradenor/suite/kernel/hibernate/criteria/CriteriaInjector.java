/*
 * Contract for an object that takes a Criteria and returns a Criteria, possibly changed.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import org.hibernate.Criteria;

@Deprecated
public interface CriteriaInjector
{
    Criteria injectCriteria(Criteria criteria);
}
