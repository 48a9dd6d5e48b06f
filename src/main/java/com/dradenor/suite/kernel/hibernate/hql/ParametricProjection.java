/*
 * Marks projections whose SQL contains "?" placeholders and makes them expose the matching bind
 * values. Composite projections in this package collect these values from their children.
 * NONE_TYPE_VALUES is a shared empty result for projections without parameters.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Projection;
import org.hibernate.engine.TypedValue;

public interface ParametricProjection extends Projection {

    //==========================================================================
    // CLASS FIELDS (CONSTANTS)
    //==========================================================================

    TypedValue[] NONE_TYPE_VALUES = new TypedValue[0];

    //==========================================================================
    // METHODS
    //==========================================================================

    TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException;
}
