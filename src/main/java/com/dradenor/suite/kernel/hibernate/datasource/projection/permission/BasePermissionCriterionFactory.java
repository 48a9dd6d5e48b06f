/*
 * Base for permission criterion factories that merge several PermissionCriterion results into one
 * junction. RestrictionResultsAnalyzer classifies a list of results as not, fully or partly
 * restricted; it stops at the first decisive element and collects the partly restricted ones.
 * getOptimizedRestrictionResult then turns that classification into a conjunction or disjunction.
 * The junction holds either an always-false restriction or the collected criteria and id
 * subqueries, correlated to the root or the current alias depending on whether the two aliases are
 * equal.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import java.util.List;

import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;

abstract class BasePermissionCriterionFactory implements IPermissionCriterionFactory
{
    /**
     * Runs the analysis once, in the constructor; afterwards the result and the partly restricted
     * list are only read.
     */
    @Deprecated
    class RestrictionResultsAnalyzer
    {
        private CriteriaRestrictionResult result;
        private List<PermissionCriterion> partlyRestrictedRestrictionResults = Lists.newArrayList();
        
        RestrictionResultsAnalyzer(List<PermissionCriterion> results, boolean conjunction)
        {
            result = analyzeResults(results, conjunction); 
        }
        
        /**
         * In a conjunction the first fully restricted element decides FULLY, and in a disjunction
         * the first not restricted element decides NOT. Otherwise partly restricted elements are
         * collected. When the last element is fully restricted (disjunction) or not restricted
         * (conjunction) and nothing was collected, that value is returned; everything else is
         * PARTLY. E.g. disjunction [FULLY, FULLY] gives FULLY, disjunction [FULLY, PARTLY] gives
         * PARTLY with one element collected, and conjunction [NOT, PARTLY, NOT] gives PARTLY.
         */
        private CriteriaRestrictionResult analyzeResults(List<PermissionCriterion> results, boolean conjunction)
        {
            int restrictionResultsSize = results.size();
            for(int i = 0; i < restrictionResultsSize; i++)
            {
                PermissionCriterion criteriaRestrictionResult = results.get(i);
                if(conjunction && criteriaRestrictionResult.isRestrictionResultFullyRestricted())
                {
                    return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
                }
                else if(!conjunction && criteriaRestrictionResult.isRestrictionResultNotRestricted())
                {
                    return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
                }
                else
                {
                    boolean isLastResult = i == (restrictionResultsSize - 1);
                    if(criteriaRestrictionResult.isRestrictionResultPartlyRestricted())
                    {
                        partlyRestrictedRestrictionResults.add(criteriaRestrictionResult);
                    }
                    else if(isLastResult && criteriaRestrictionResult.isRestrictionResultFullyRestricted() && !conjunction && partlyRestrictedRestrictionResults.isEmpty())
                    {
                        return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
                    }
                    else if(isLastResult && criteriaRestrictionResult.isRestrictionResultNotRestricted() && conjunction && partlyRestrictedRestrictionResults.isEmpty())
                    {
                        return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
                    }
                }
                
            }
            // Also reached with an empty list, which leaves no partly restricted results to add.
            return CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED;
        }
        
        public boolean isRestrictionResultsNotRestricted()
        {
            if(CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED == result )
                return true;
            return false;
        }
        
        public boolean isRestrictionResultsFullyRestricted()
        {
            if(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED == result )
                return true;
            return false;
        }
        
        public List<PermissionCriterion> getPartlyRestrictedRestrictionResults()
        {
            return partlyRestrictedRestrictionResults;
        }
    }
    
    /**
     * Returns NOT with an empty junction, FULLY with an always-false junction, or PARTLY with
     * entries for each collected partly result; conjunction selects AND, otherwise OR is used.
     */
    @Deprecated
    protected PermissionCriterion getOptimizedRestrictionResult(List<PermissionCriterion> criteriaRestrictionResults, 
                                                                String rootCriteriaAlias,
                                                                String currentCriteriaAlias, 
                                                                boolean conjunction)
    {
        Junction junction = conjunction ? Restrictions.conjunction() : Restrictions.disjunction();
        RestrictionResultsAnalyzer restrictionResultsAnalyzer = new RestrictionResultsAnalyzer(criteriaRestrictionResults, conjunction);
        if(restrictionResultsAnalyzer.isRestrictionResultsNotRestricted())
        {
            return new PermissionCriterion(CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED, junction);
        }
        // With current alias "c" this is "c.id".
        String idColumnAliasOfDisjunctionCriteria = currentCriteriaAlias + ".id";
        boolean isCommonCriteriaAlias = isCommonCriteriaAlias(rootCriteriaAlias, currentCriteriaAlias);
        if(restrictionResultsAnalyzer.isRestrictionResultsFullyRestricted())
        {
            junction.add(AdvancedRestrictions.alwaysFalseRestriction());
            // With a common alias, the junction also carries "c.id is null" next to the
            // always-false restriction.
            if(isCommonCriteriaAlias)
            {
                junction.add(Restrictions.isNull(idColumnAliasOfDisjunctionCriteria));
            }
            return new PermissionCriterion(CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED, junction );
        }
        String mainCriteriaIdAlias = rootCriteriaAlias + ".id";
        for (PermissionCriterion criteriaRestrictionResult : restrictionResultsAnalyzer.getPartlyRestrictedRestrictionResults()) 
        {
            // A result without DetachedCriteria contributes its criterion directly. One with
            // criteria becomes an id-in subquery, on root.id when the aliases are common and on
            // current.id otherwise.
            if(criteriaRestrictionResult.getCriteria() == null)
            {
                junction.add(criteriaRestrictionResult.getCriterion());
            }
            else
            {
                junction.add(AdvancedSubqueries.propertyIn(isCommonCriteriaAlias ? mainCriteriaIdAlias : idColumnAliasOfDisjunctionCriteria, criteriaRestrictionResult.getCriteria()));
            }
            // For a disjunction over a common alias, "c.id is null" is added once per collected
            // result, so rows with no joined id also pass the OR.
            if(isCommonCriteriaAlias && !conjunction)
            {
                junction.add(Restrictions.isNull(currentCriteriaAlias + ".id"));
            }
        }
        return new PermissionCriterion(CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED, junction);
    }
    
    /**
     * True when both aliases are null or both are equal: ("r","r") and (null,null) give true,
     * while ("r",null), (null,"r") and ("r","c") give false.
     */
    @Deprecated
    private boolean isCommonCriteriaAlias(String rootCriteriaAlias, String currentCriteriaAlias)
    {
        if((rootCriteriaAlias == null && currentCriteriaAlias == null) ||
            (rootCriteriaAlias != null && rootCriteriaAlias.equals(currentCriteriaAlias)))
        {
            return true;
        }
        return false;
    }
}
