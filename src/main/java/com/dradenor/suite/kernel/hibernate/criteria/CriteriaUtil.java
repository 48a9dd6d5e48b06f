/*
 * Reads the private criteria field of an ImmutableCriteria by reflection, so callers get the
 * CriteriaImpl it wraps. The field is resolved once at class load, and a failure there or at read
 * time, including a failed cast, surfaces as a RuntimeException.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import com.google.common.base.Preconditions;

import java.lang.reflect.Field;

import org.hibernate.impl.CriteriaImpl;

public class CriteriaUtil
{
  private final static Field IMMUTABLE_CRITERIA;

  static
  {
    try
    {
      IMMUTABLE_CRITERIA = ImmutableCriteria.class.getDeclaredField("criteria");
      IMMUTABLE_CRITERIA.setAccessible(true);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }

  public static CriteriaImpl unwrap(ImmutableCriteria criteria)
  {
    Preconditions.checkNotNull(criteria);

    try
    {
      return (CriteriaImpl) IMMUTABLE_CRITERIA.get(criteria);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
}
