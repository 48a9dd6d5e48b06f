/*
 * Service contract for building the Hibernate criteria that enforce view permissions. Most
 * restriction methods come in pairs, one working on a DetachedCriteria and one on an
 * INewCriteriaBuilder, with the same remaining arguments. PermissionCriterionFacade drives one
 * path through it. shouldProcessDeleteFlag picks the permission levels and
 * getCriteriaForPermissionLevel builds one keeper per level.
 * getCompressedCriterionForRootCriteriaRestriction merges those keepers into a Disjunction, and
 * getPropertyViewPermissionCriteria serves property filters.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import java.util.HashMap;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;

public interface PermissionCriteriaHelper
{
    /**
     * The keeper argument is mutable, so an implementation can hand back a Boolean alongside the
     * returned criteria.
     */
    DetachedCriteria getColumnViewPermissionsCriteria(String baseAlias,
                                                      IEntity entity,
                                                      String property,
                                                      CriteriaRestrictionResultKeeper<Boolean> criteriaHasObjects);

    boolean applyViewAssignedAndViewPermissionsRestriction(DetachedCriteria rootPermissionCriteria,
                                                           String alias,
                                                           IEntity entity,
                                                           String property);

    boolean applyViewAssignedAndViewPermissionsRestriction(INewCriteriaBuilder rootPermissionCriteriaBuilder,
                                                           String alias,
                                                           IEntity entity,
                                                           String property);

    boolean applyViewAssignedPermissionsRestriction(DetachedCriteria rootPermissionCriteria,
                                                    String alias,
                                                    IEntity entity);

    boolean applyViewAssignedPermissionsRestriction(INewCriteriaBuilder rootPermissionCriteriaBuilder,
                                                    String alias,
                                                    IEntity entity);

    boolean applyViewPermissionsRestriction(DetachedCriteria rootPermissionCriteria,
                                            String alias,
                                            String currentEntityAlias,
                                            IEntity entity,
                                            String property);

    boolean applyViewPermissionsRestriction(INewCriteriaBuilder rootPermissionCriteriaBuilder,
                                            String alias,
                                            String currentEntityAlias, IEntity entity,
                                            String property);

    /**
     * Takes the levels to apply as a PermissionLevelTreeNode tree; unlike the other restriction
     * methods, it has no INewCriteriaBuilder overload.
     */
    boolean applyPermissionsRestriction(DetachedCriteria rootPermissionCriteria,
                                        String alias,
                                        String currentEntityAlias,
                                        IEntity entity,
                                        String property,
                                        PermissionLevelTreeNode permissionLevelsToApplyNode);

    /**
     * The facade passes a HashMap keyed by keeper instances that compare by identity, so the order
     * in which the levels are seen is not fixed.
     */
    Disjunction getCompressedCriterionForRootCriteriaRestriction(final HashMap<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>,
                                                                               PermissionLevel> criteriaRestrictionResults,
                                                                 final String rootCriteriaAlias,
                                                                 final IEntity entity);

    /**
     * Called by the facade once per level, with the main criteria alias as rootCriteriaAlias; each
     * returned keeper becomes a map key.
     */
    CriteriaRestrictionResultKeeper<CriteriaRestrictionResult> getCriteriaForPermissionLevel(final IEntity entity,
                                                                                             final PermissionLevel permissionLevel,
                                                                                             final String rootCriteriaAlias);

    /**
     * The facade treats a null return as no extra restriction and otherwise requires the
     * subquery's value to differ from 0.
     */
    DetachedCriteria getPropertyViewPermissionCriteria(final String property,
                                                       final String propertyObjectTypeAlias,
                                                       final String objectTypeName);

    /**
     * When true, the facade adds VIEWDELETED to VIEWALL and VIEWKEY for the entity.
     */
    boolean shouldProcessDeleteFlag(IEntity entity);

    /**
     * Node of a permission level tree exposing a level, a child list and flags for being
     * composite, for a conjunction of children and for checking the key attribute; the accessors
     * alone fix no rule on which of these are set together.
     */
    public static interface PermissionLevelTreeNode
    {
        boolean isCheckKeyAttribute();

        boolean isCompositePermissionLevel();

        boolean isPermissionLevelConjunction();

        PermissionLevel getPermissionLevel();

        List<PermissionLevelTreeNode> getPermissionLevels();
    }
}
