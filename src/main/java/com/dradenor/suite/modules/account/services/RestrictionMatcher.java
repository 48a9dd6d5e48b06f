package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup;
import com.dradenor.suite.modules.account.services.impl.RestrictingCriteriaCondition;

import java.util.List;

import org.hibernate.Criteria;

/**
 * Strategy for turning one group of similar restrictions into a filter condition for a query over
 * the restricted entity. Two overloads exist, one for a Hibernate Criteria and one for the
 * criteria builder; implementations are expected to give the same result for both.
 */
public interface RestrictionMatcher {

    /**
     * Returns a restricting criteria condition which can be applied to the criteria being modified.
     * The condition contains a collection of required relations (i.e. relations for which table joins
     * must be made) and a criterion combining the conditions specified by the given group of restrictions.
     *
     * @param criteria                            a criteria being modified
     * @param restrictingCriteriaConditions                            existing filtering criteria
     * @param restrictionsGroup                   a group of restrictions
     * @param grantee                             instance of Account (source of permissions)
     * @param permissionLevel                     a needed permission level
     * @param task                                needed task
     * @return the RestrictingCriteriaCondition instance to be used as one variant of filter rules permitting view or
     *         modify functions depending on the permission level specified for each restriction given
     */
    RestrictingCriteriaCondition getRestrictingCriteriaConditionForRestrictionGroup(Criteria criteria,
                                                                            List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                                            SimilarRestrictionsGroup restrictionsGroup,
                                                                            Account grantee,
                                                                            IPermissionLevel permissionLevel,
                                                                            IWorkflowTaskDefinition task);

    /**
     * Builder-based variant of the method above. The list of existing conditions lets an
     * implementation reuse aliases of joins already requested, so that the same relation is not
     * joined twice under different aliases.
     */
    RestrictingCriteriaCondition getRestrictingCriteriaConditionForRestrictionGroup(INewCriteriaBuilder criteriaBuilder,
            List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
            SimilarRestrictionsGroup restrictionsGroup,
            Account grantee,
            IPermissionLevel permissionLevel,
            IWorkflowTaskDefinition task);

}
