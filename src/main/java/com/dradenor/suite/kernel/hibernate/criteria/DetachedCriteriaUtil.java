/*
 * Reaches through wrappers by reflection to get the Hibernate criteria objects behind a
 * DetachedCriteria. Private fields of ImmutableDetachedCriteria and DetachedCriteria are opened
 * once at class load. Each lookup first unwraps an ImmutableDetachedCriteria, then asks an
 * SLMDetachedCriteria directly, and otherwise reads the field; any reflective failure is rethrown
 * as a RuntimeException.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import java.lang.reflect.Field;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.impl.CriteriaImpl;

public class DetachedCriteriaUtil
{

  private final static Field IMMUTABLE_DETACHED_CRITERIA;
  private final static Field CRITERIA_IMPL;
  private final static Field CRITERIA;

  static
  {
    try
    {
      IMMUTABLE_DETACHED_CRITERIA = ImmutableDetachedCriteria.class.getDeclaredField("detachedCriteria");
      IMMUTABLE_DETACHED_CRITERIA.setAccessible(true);

      CRITERIA_IMPL = DetachedCriteria.class.getDeclaredField("impl");
      CRITERIA_IMPL.setAccessible(true);

      CRITERIA = DetachedCriteria.class.getDeclaredField("criteria");
      CRITERIA.setAccessible(true);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }

  public static CriteriaImpl getCriteria(DetachedCriteria detachedCriteria)
  {
    assert detachedCriteria != null;

    try
    {

      // Unwraps one level only, so the checks that follow apply to the wrapped instance.
      if (ImmutableDetachedCriteria.class.isAssignableFrom(detachedCriteria.getClass()))
      {
        detachedCriteria = (DetachedCriteria) IMMUTABLE_DETACHED_CRITERIA.get(detachedCriteria);
      }

      if (SLMDetachedCriteria.class.isAssignableFrom(detachedCriteria.getClass()))
      {
        return ((SLMDetachedCriteria) detachedCriteria).getImpl();
      }

      // For a CustomDetachedCriteriaImpl this returns its CriteriaInitializationProxy, read
      // without triggering initialization.
      return (CriteriaImpl) CRITERIA_IMPL.get(detachedCriteria);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }

  public static boolean isSupportsCaching(DetachedCriteria detachedCriteria)
  {
    if (getCriteria(detachedCriteria).getResultTransformer() == null)
      return true;

    return false;
  }

  /*
  *
  * returns the unwrapped detached critera
  *
  * */
  public static Criteria getRealCriteria(DetachedCriteria detachedCriteria)
  {
    assert detachedCriteria != null;
    try
    {

      if (ImmutableDetachedCriteria.class.isAssignableFrom(detachedCriteria.getClass()))
      {
        detachedCriteria = (DetachedCriteria) IMMUTABLE_DETACHED_CRITERIA.get(detachedCriteria);
      }

      if (SLMDetachedCriteria.class.isAssignableFrom(detachedCriteria.getClass()))
      {
        return ((SLMDetachedCriteria) detachedCriteria).getCriteria();
      }

      // Unlike getCriteria, this returns DetachedCriteria's current criteria, which after
      // createCriteria is the subcriteria rather than the root impl.
      return (Criteria) CRITERIA.get(detachedCriteria);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
}
