package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup;
import com.dradenor.suite.modules.account.services.RestrictionMatcher;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Contains basic implementations for some of methods for a matcher which matches restrictions to BIs complying with these restrictions.
 */
public abstract class AbstractRestrictionMatcher implements RestrictionMatcher {

    /**
     * Attribute name which refers to the entity itself rather than to a relation.
     */
    public final static String SELF_REFERENCE_KEYWORD = "this";

    /**
     * Injected by Spring and not used in this class; it is kept for subclasses.
     */
    @Autowired
    protected HibernateTemplate template;


    /**
     * Returns a restricting criteria condition which can be applied to the criteria being modified as
     * a result of one function call relating to a single restriction.
     *
     * @param criteria                            a criteria being modified
     * @param restrictingCriteriaConditions                            current restriction conditions
     * @param restriction                         a restriction to process
     * @param account                             Account instance (source of permissions)
     * @param permissionLevel                     a needed permission level
     * @param task                                needed task
     * @return the RestrictingCriteriaCondition instance to be used as one variant of filter rules permitting view or
     *         modify functions depending on the permission level specified for each restriction given
     */
    @Deprecated
    public abstract RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(Criteria criteria,
                                                                                              List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                                                              Restriction restriction,
                                                                                              Account account,
                                                                                              IPermissionLevel permissionLevel,
                                                                                              IWorkflowTaskDefinition task);

    /**
     * Returns a restricting criteria condition which can be applied to the criteria being modified as
     * a result of one function call relating to a single restriction.
     *
     * @param criteria                            a criteria being modified
     * @param restrictingCriteriaConditions                            current restriction conditions
     * @param restriction                         a restriction to process
     * @param account                             Account instance (source of permissions)
     * @param permissionLevel                     a needed permission level
     * @param task                                needed task
     * @return the RestrictingCriteriaCondition instance to be used as one variant of filter rules permitting view or
     *         modify functions depending on the permission level specified for each restriction given
     */
    public abstract RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(INewCriteriaBuilder criteria,
                                                                                              List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                                                              Restriction restriction,
                                                                                              Account account,
                                                                                              IPermissionLevel permissionLevel,
                                                                                              IWorkflowTaskDefinition task);

    /**
     * Returns a restricting criteria condition which can be applied to the criteria being modified.
     * The method produces a disjunction of single restriction conditions.
     *
     * @param criteria                            a criteria being modified
     * @param restrictingCriteriaConditions                            current restriction conditions
     * @param restrictionsGroup                   a group of restrictions to process
     * @param account                             Account instance (source of permissions)
     * @param permissionLevel                     a needed permission level
     * @param task                                needed task
     * @return the RestrictingCriteriaCondition instance to be used as one variant of filter rules permitting view or
     *         modify functions depending on the permission level specified for each restriction given
     */
    @Override
    @Deprecated
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForRestrictionGroup(Criteria criteria,
                                                                                    List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                                                    SimilarRestrictionsGroup restrictionsGroup,
                                                                                    Account account,
                                                                                    IPermissionLevel permissionLevel,
                                                                                    IWorkflowTaskDefinition task) {
        // Restrictions in the group are ORed together, so satisfying any one of them is enough. If
        // the group is empty, the result is an empty disjunction.
        Disjunction criterionsDisjunction = Restrictions.disjunction();

        // This condition collects the relations of the restrictions handled so far. It is passed
        // along with the existing conditions so later restrictions reuse aliases that earlier ones
        // created.
        RestrictingCriteriaCondition restrictingCriteriaCondition = new RestrictingCriteriaCondition();

        for (Restriction restriction : restrictionsGroup.getRestrictions()) {
            // CollectionUtils.union builds a new collection and does not change the caller's list.
            // The cast to List relies on the union being returned as a list.
            RestrictingCriteriaCondition restrictingCriteriaConditionForRestriction =
                    getRestrictingCriteriaConditionForSingleRestriction(
                            criteria,
                            (List<RestrictingCriteriaCondition>) CollectionUtils.union(
                                    restrictingCriteriaConditions,
                                    (Collection) Arrays.asList(restrictingCriteriaCondition)),
                            restriction,
                            account,
                            permissionLevel,
                            task
                    );

            // Relations are merged even when a restriction gives no criterion, so the joins it
            // asked for are still made. A later alias for the same relation overwrites an earlier
            // one.
            restrictingCriteriaCondition.getRequiredRelations().putAll(restrictingCriteriaConditionForRestriction.getRequiredRelations());
            // A null criterion adds nothing to the disjunction rather than matching everything.
            if (restrictingCriteriaConditionForRestriction.getCriterion() != null) {
                criterionsDisjunction.add(restrictingCriteriaConditionForRestriction.getCriterion());
            }
        }

        restrictingCriteriaCondition.setCriterion(criterionsDisjunction);

        return restrictingCriteriaCondition;
    }

    /**
     * Returns a restricting criteria condition which can be applied to the criteria being modified.
     * The method produces a disjunction of single restriction conditions.
     *
     * @param criteria                            a criteria being modified
     * @param restrictingCriteriaConditions                            current restriction conditions
     * @param restrictionsGroup                   a group of restrictions to process
     * @param account                             Account instance (source of permissions)
     * @param permissionLevel                     a needed permission level
     * @param task                                needed task
     * @return the RestrictingCriteriaCondition instance to be used as one variant of filter rules permitting view or
     *         modify functions depending on the permission level specified for each restriction given
     */
    @Override
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForRestrictionGroup(INewCriteriaBuilder criteria,
                                                                                    List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                                                    SimilarRestrictionsGroup restrictionsGroup,
                                                                                    Account account,
                                                                                    IPermissionLevel permissionLevel,
                                                                                    IWorkflowTaskDefinition task) {
        // Builder overload; it behaves the same as the Criteria version above: an OR over the
        // restrictions, with each call seeing the relations collected so far.
        Disjunction criterionsDisjunction = Restrictions.disjunction();

        RestrictingCriteriaCondition restrictingCriteriaCondition = new RestrictingCriteriaCondition();

        for (Restriction restriction : restrictionsGroup.getRestrictions()) {
            RestrictingCriteriaCondition restrictingCriteriaConditionForRestriction =
                    getRestrictingCriteriaConditionForSingleRestriction(
                            criteria,
                            (List<RestrictingCriteriaCondition>) CollectionUtils.union(
                                    restrictingCriteriaConditions,
                                    (Collection) Arrays.asList(restrictingCriteriaCondition)),
                            restriction,
                            account,
                            permissionLevel,
                            task
                    );

            // Merges the relations as in the Criteria version, including for restrictions that
            // returned no criterion.
            restrictingCriteriaCondition.getRequiredRelations().putAll(restrictingCriteriaConditionForRestriction.getRequiredRelations());
            if (restrictingCriteriaConditionForRestriction.getCriterion() != null) {
                criterionsDisjunction.add(restrictingCriteriaConditionForRestriction.getCriterion());
            }
        }

        restrictingCriteriaCondition.setCriterion(criterionsDisjunction);

        return restrictingCriteriaCondition;
    }

    /**
     * Returns alias to use for requiredRelation if the provided criteria already has a join defined for that relation.
     * Otherwise the alias is looked up among the required relations of restrictingCriteriaConditions.
     *
     * @param criteria                            a criteria being modified
     * @param restrictingCriteriaConditions                            existing restrictions related to original criteria
     * @param requiredRelation                    required relation
     * @return alias defined for requiredRelation, or null if not defined.
     */
    @Deprecated
    protected String getAliasForExistingRelationDefinition(Criteria criteria,
                                                           List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                           String requiredRelation) {

        String newAlias;

        // A join already present on the criteria wins over any alias recorded in the conditions.
        String aliasForRelationAlreadyDefinedInCriteria = CriteriaUtil.getAlias((CriteriaImpl) criteria, requiredRelation);
        if (aliasForRelationAlreadyDefinedInCriteria != null) {
            newAlias = aliasForRelationAlreadyDefinedInCriteria;
        } else {
            String aliasForRelationAlreadyDefinedInRestrictingConditions = null;

            // The first condition in list order that holds the relation wins, and later duplicates
            // are ignored. If nothing matches, the result stays null and the caller must create
            // the join.
            for (RestrictingCriteriaCondition restrictingCriteriaCondition : restrictingCriteriaConditions) {
                String aliasForRelation = restrictingCriteriaCondition.getRequiredRelations().get(requiredRelation);
                if (aliasForRelation != null) {
                    aliasForRelationAlreadyDefinedInRestrictingConditions = aliasForRelation;
                    break;
                }
            }

            newAlias = aliasForRelationAlreadyDefinedInRestrictingConditions;
        }

        return newAlias;
    }

    /**
     * Returns alias to use for requiredRelation if the provided criteria already has a join defined for that relation.
     * Otherwise the alias is looked up among the required relations of restrictingCriteriaConditions.
     *
     * @param criteria                            a criteria being modified
     * @param restrictingCriteriaConditions                            existing restrictions related to original criteria
     * @param requiredRelation                    required relation
     * @return alias defined for requiredRelation, or null if not defined.
     */
    protected String getAliasForExistingRelationDefinition(INewCriteriaBuilder criteria,
                                                           List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                           String requiredRelation) {

        String newAlias;

        // The cast assumes the builder is a NewCriteriaBuilder, so any other INewCriteriaBuilder
        // fails with ClassCastException.
        String aliasForRelationAlreadyDefinedInCriteria = CriteriaUtil.getAlias(((NewCriteriaBuilder) criteria).getDetachedCriteria(), requiredRelation);
        if (aliasForRelationAlreadyDefinedInCriteria != null) {
            newAlias = aliasForRelationAlreadyDefinedInCriteria;
        } else {
            String aliasForRelationAlreadyDefinedInRestrictingConditions = null;

            // Same lookup order as the Criteria variant: the first condition holding the relation
            // wins, otherwise null.
            for (RestrictingCriteriaCondition restrictingCriteriaCondition : restrictingCriteriaConditions) {
                String aliasForRelation = restrictingCriteriaCondition.getRequiredRelations().get(requiredRelation);
                if (aliasForRelation != null) {
                    aliasForRelationAlreadyDefinedInRestrictingConditions = aliasForRelation;
                    break;
                }
            }

            newAlias = aliasForRelationAlreadyDefinedInRestrictingConditions;
        }

        return newAlias;
    }
}
