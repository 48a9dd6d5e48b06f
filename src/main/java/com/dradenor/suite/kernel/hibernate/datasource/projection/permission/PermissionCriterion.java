/*
 * Mutable holder for one permission outcome: a CriteriaRestrictionResult together with an optional
 * DetachedCriteria or Criterion, where each constructor sets at most one of the two. Permission
 * criterion factories return it, and composite factories merge lists of it into one. Unlike
 * CriteriaRestrictionResultKeeper, its result type is fixed to CriteriaRestrictionResult.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

class PermissionCriterion
{
    private CriteriaRestrictionResult result;
    private DetachedCriteria criteria;
    private Criterion criterion;

    PermissionCriterion()
    {
        
    }
    
    PermissionCriterion(final CriteriaRestrictionResult result)
    {
        this.result = result;
    }

    PermissionCriterion(final CriteriaRestrictionResult result, final DetachedCriteria criteria)
    {
        this.result = result;
        this.criteria = criteria;
    }

    PermissionCriterion(final CriteriaRestrictionResult result, final Criterion criterion)
    {
        this.result = result;
        this.criterion = criterion;
    }

    public void setResult(final CriteriaRestrictionResult result)
    {
        this.result = result;
    }

    public CriteriaRestrictionResult getResult()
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

    public Criterion getCriterion()
    {
        return criterion;
    }

    public void setCriterion(final Criterion criterion)
    {
        this.criterion = criterion;
    }

    /**
     * Each deprecated check calls equals on the constant, so a null result makes all three return
     * false rather than throw.
     */
    @Deprecated
    public boolean isRestrictionResultPartlyRestricted()
    {
        return CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED.equals(result);
    }

    @Deprecated
    public boolean isRestrictionResultNotRestricted()
    {
        return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED.equals(result);
    }

    @Deprecated
    public boolean isRestrictionResultFullyRestricted()
    {
        return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED.equals(result);
    }
}
