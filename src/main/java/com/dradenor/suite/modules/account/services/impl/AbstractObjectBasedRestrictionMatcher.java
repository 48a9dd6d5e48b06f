package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.Restriction;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;

public abstract class AbstractObjectBasedRestrictionMatcher extends AbstractRestrictionMatcher {

    /**
     * Number of leading characters of the original alias kept in a shortened alias.
     */
    public static final int ORIGINAL_ALIAS_SUBMOLS_COUNT_TO_USE = 5;

    /**
     * Returns if intersection rule should be used for a given permission level.
     * Intersection rule is used for view permissions.
     *
     * @param permissionLevel needed permission level
     * @return true if intersection rule should be used (false otherwise)
     */
    protected boolean isPermissionLevelSupportsIntersectionRule(IPermissionLevel permissionLevel) {
        // Only the four view levels use intersection. Every other level, including all modify
        // levels, takes the negated path in getMainCriterionForRelation.
        return Arrays.asList(
                PermissionLevel.VIEWALL,
                PermissionLevel.VIEWASSIGNED,
                PermissionLevel.VIEWKEY,
                PermissionLevel.VIEWDELETED
        ).contains(permissionLevel);
    }

    /**
     * Not supported by object based matchers.
     *
     * @see com.dradenor.suite.modules.account.services.RestrictionMatcher#getRestrictingCriteriaConditionForRestrictionGroup(Criteria, List, com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup, Account, IPermissionLevel, IWorkflowTaskDefinition)
     */
    @Override
    @Deprecated
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(Criteria criteria,
                                                                                    List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                                                    Restriction restriction,
                                                                                    Account grantee,
                                                                                    IPermissionLevel permissionLevel,
                                                                                    IWorkflowTaskDefinition task) {
        // Object based matchers work on whole groups only, so the single-restriction entry point
        // always throws, and so does its builder overload.
        throw new InappropriateUsageException(new TranslatableLabel("getRestrictingCriteriaConditionForRestrictionGroup is not suitable for ObjectBasedRestrictionMatcher", false));
    }


    /**
     * Not supported by object based matchers.
     *
     * @see com.dradenor.suite.modules.account.services.RestrictionMatcher#getRestrictingCriteriaConditionForRestrictionGroup(INewCriteriaBuilder, List, com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup, Account, IPermissionLevel, IWorkflowTaskDefinition)
     */
    @Override
    public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(INewCriteriaBuilder criteria,
                                                                                    List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
                                                                                    Restriction restriction,
                                                                                    Account grantee,
                                                                                    IPermissionLevel permissionLevel,
                                                                                    IWorkflowTaskDefinition task) {
        throw new InappropriateUsageException(new TranslatableLabel("getRestrictingCriteriaConditionForRestrictionGroup is not suitable for ObjectBasedRestrictionMatcher", false));
    }


    /**
     * Creates criteria which could be used in an exists subquery.
     * The new criteria selects the same entity as the template one, is joined to it by id
     * and projects a constant.
     *
     * @param oldCriteria an old criteria to use as template for a new criteria
     * @return a new criteria joined to the template criteria by id
     */
    @Deprecated
    protected DetachedCriteria createCriteriaByTemplateCriteria(Criteria oldCriteria) {
        // The cast to CriteriaImpl assumes the Hibernate implementation class. The alias prefix
        // "d_" plus a hashed short alias keeps the subquery alias apart from the outer alias it
        // correlates with.
        DetachedCriteria result = DetachedCriteria.forClass(
                MetadataUtil.getStaticEntityByClassName(((CriteriaImpl) oldCriteria).getEntityOrClassName()).getEntityClass(),
                "d_" + getShortUniqueAlias(oldCriteria.getAlias())
        );
        // Projecting a constant is enough because the criteria is only used inside EXISTS or NOT
        // EXISTS, where the selected value is ignored.
        result.setProjection(AdvancedProjections.constant(1));
        // The id equality correlates the subquery with the outer row, so the subquery tests that
        // one row rather than the whole table.
        result.add(Restrictions.eqProperty(result.getAlias() + ".id", oldCriteria.getAlias() + ".id"));
        return result;
    }

    /**
     * Creates criteria which could be used in an exists subquery.
     * The new criteria selects the same entity as the template one, is joined to it by id
     * and projects a constant.
     *
     * @param criteriaBuilder an old criteria to use as template for a new criteria
     * @return a new criteria joined to the template criteria by id
     */
    protected DetachedCriteria createCriteriaByTemplateCriteria(INewCriteriaBuilder criteriaBuilder) {
        // Same construction as the deprecated overload, with the entity name and alias taken from
        // the builder instead.
        DetachedCriteria result = DetachedCriteria.forClass(
                MetadataUtil.getStaticEntityByClassName(criteriaBuilder.getEntityOrClassName()).getEntityClass(),
                "d_" + getShortUniqueAlias(criteriaBuilder.getAlias())
        );
        result.setProjection(AdvancedProjections.constant(1));
        result.add(Restrictions.eqProperty(result.getAlias() + ".id", criteriaBuilder.getAlias() + ".id"));
        return result;
    }

    /**
     * Detects, whether this attribute (from some relation) is mapped to collection.
     *
     * @param attributeOnRelation object of attribute
     * @return true if attribute is mapped to collection, otherwise false
     */
    protected boolean isAttributeMappedToCollection(IAttribute attributeOnRelation) {
        // The self-reference keyword names the entity itself, which has no field of that name, so
        // the reflective lookup below is skipped.
        if (attributeOnRelation.getName().equalsIgnoreCase(SELF_REFERENCE_KEYWORD)) {
            return false;
        }
        try {
            // The field is found on the entity class by the attribute name. A missing field is
            // turned into an unchecked InfrastructureException rather than reported as false.
            Class<?> requiredEntityAttributeClass = TypeUtil.getField(attributeOnRelation.getEntity().getEntityClass(), attributeOnRelation.getName()).getType();
            return Collection.class.isAssignableFrom(requiredEntityAttributeClass);
        } catch (NoSuchFieldException exception) {
            throw new InfrastructureException(exception);
        }
    }

    /**
     * Restricts the root criteria so that the relation id is (or, without intersection rule, is not)
     * in the given id subquery, and returns the conjunction of an exists (or not exists) subquery
     * on the root criteria with the additional restriction.
     *
     * @param useIntersectionRule
     *         defines if intersection or negation of intersection is used for processing restrictions
     * @param rootCriteriaToRestrict
     *         root criteria, which will be restricted by the id subquery
     * @param subcriteriaForRelationAlias        alias for relation which will be restricted
     * @param additionalRestriction the restriction which will be appended at the end of returned criterion
     * @param subqueryCriteriaToUseAsAnIdListRestriction
     *         criteria, selecting set of IDs, which main criteria shall/shall not contain
     * @return conjunction of the exists/not exists subquery and the additional restriction
     */
    protected Criterion getMainCriterionForRelation(boolean useIntersectionRule,
                                                    DetachedCriteria rootCriteriaToRestrict,
                                                    String subcriteriaForRelationAlias,
                                                    final Criterion additionalRestriction,
                                                    DetachedCriteria subqueryCriteriaToUseAsAnIdListRestriction) {
        // Both branches always assign this, so null is never returned.
        Criterion mainRestriction = null;

        // Intersection gives EXISTS(row whose relation id is in the list). The other path gives
        // NOT EXISTS(row whose relation id is not in the list), meaning every related id must be
        // in the list. Either way rootCriteriaToRestrict is changed in place, so it must not be
        // reused for a second call.
        if (useIntersectionRule) {
            rootCriteriaToRestrict.add(
                    AdvancedSubqueries.propertyIn(
                            subcriteriaForRelationAlias + ".id",
                            subqueryCriteriaToUseAsAnIdListRestriction
                    )
            );
            //noinspection ConstantConditions
            mainRestriction = Restrictions.conjunction().add(
                    AdvancedSubqueries.exists(rootCriteriaToRestrict)
            ).add(
                    additionalRestriction
            );

        } else {
            rootCriteriaToRestrict.add(
                    AdvancedSubqueries.propertyNotIn(
                            subcriteriaForRelationAlias + ".id",
                            subqueryCriteriaToUseAsAnIdListRestriction
                    )
            );
            //noinspection ConstantConditions
            mainRestriction = Restrictions.conjunction().add(
                    AdvancedSubqueries.notExists(rootCriteriaToRestrict)
            ).add(
                    additionalRestriction
            );
        }

        return mainRestriction;
    }

    /**
     * Returns the relation path without its last '#'-separated relation,
     * or the same string if it contains no '#'.
     *
     * @param stringToProcess string to process
     * @return processed string or the same one
     */
    protected String getRelationPathWithoutLastRelation(final String stringToProcess) {
        // For example "a#b#c" gives "a#b", and "a" stays "a".
        int lastIdPosition = stringToProcess.lastIndexOf("#");
        return lastIdPosition >= 0 ? stringToProcess.substring(0, lastIdPosition) : stringToProcess;
    }


    /**
     * Returns a shortened alias built from the leading characters of the original alias
     * followed by the hexadecimal hash code of the original alias.
     *
     * @param aliasToShorten alias to shorten
     * @return shortened alias, which could be used in the same way as an original one
     */
    protected String getShortUniqueAlias(String aliasToShorten) {
        // Keeps at most 5 leading characters and appends the hex hash of the full alias. For
        // example "customerAddress" gives "custo" plus its hash in hex. Distinct aliases may still
        // collide if their hashes match. A null alias throws NullPointerException.
        return (aliasToShorten.length() > ORIGINAL_ALIAS_SUBMOLS_COUNT_TO_USE ? aliasToShorten.substring(0, ORIGINAL_ALIAS_SUBMOLS_COUNT_TO_USE) : aliasToShorten) +
                Integer.toHexString(aliasToShorten.hashCode());
    }


}
