/*
 * Lets callers read the subcriteria of a deferred criteria proxy without triggering its
 * initialization.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import java.util.Iterator;

import org.hibernate.impl.CriteriaImpl;

@Deprecated
public interface ICriteriaInitializationProxy
{
  Iterator<CriteriaImpl.Subcriteria> iterateSubcriteriaWithoutInitialization();
}
