/*
 * Mutable holder that pairs a result value of any type with an optional DetachedCriteria or
 * Criterion. Each constructor sets at most one of the two, and setters can replace every field
 * later. It does not override equals or hashCode, so as a HashMap key, as in
 * PermissionCriterionFacade, each instance counts as its own key by identity.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

@Deprecated
public class CriteriaRestrictionResultKeeper<ResultType>
{
    private ResultType result;

    private DetachedCriteria criteria;

    private Criterion criterion;

    public CriteriaRestrictionResultKeeper()
    {
    }

    public CriteriaRestrictionResultKeeper(final ResultType result)
    {
        this.result = result;
    }

    public CriteriaRestrictionResultKeeper(final ResultType result, final DetachedCriteria criteria)
    {
        this.result = result;
        this.criteria = criteria;
    }

    public CriteriaRestrictionResultKeeper(final ResultType result, final Criterion criterion)
    {
        this.result = result;
        this.criterion = criterion;
    }

    public void setResult(final ResultType result)
    {
        this.result = result;
    }

    public ResultType getResult()
    {
        return this.result;
    }

    public DetachedCriteria getCriteria()
    {
        return criteria;
    }

    public void setCriteria(final DetachedCriteria criteria)
    {
        this.criteria = criteria;
    }

    /**
     * Returns false whenever the stored result is null, even if the argument is null too;
     * otherwise it defers to the stored result's equals.
     */
    public boolean resultEquals(final ResultType criteriaRestrictionResult)
    {
        if (result != null && result.equals(criteriaRestrictionResult))
        {
            return true;
        }
        return false;
    }

    public Criterion getCriterion()
    {
        return criterion;
    }

    public void setCriterion(final Criterion criterion)
    {
        this.criterion = criterion;
    }
}
