/*
 * Adds permission restrictions to the Hibernate detached criteria behind facet queries.
 * Root-entity restrictions come from a per-entity clone of the injected permission interceptor,
 * and its criterion is added directly. Property-level restrictions come from the helper as a
 * detached subquery. That subquery is projected onto id and joined to the outer query with an "id
 * in subquery" condition. The outer and inner aliases are found by walking the same attribute path
 * through each criteria.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.Collections;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FacetFilterPermissionUtil {

    /**
     * Used only as a prototype: each call to getPermissionInterceptorInstanceForConcreteEntity
     * configures a clone, not this injected instance.
     */
    @Autowired
    @Qualifier("permissionInterceptor")
    PermissionInterceptor permissionInterceptor;

    @Autowired
    PermissionCriteriaHelper permissionCriteriaHelper;

    /**
     * Restricts the root entity rows of the query to those the interceptor's permission criterion
     * admits; if that criterion is null, nothing is added.
     */
    public void applyPermissionsToRootEntity(DetachedCriteria detachedCriteria, String mainEntityName) {
        final PermissionInterceptor interceptor = getPermissionInterceptorInstanceForConcreteEntity(mainEntityName);
        // The alias is set before the criterion is built, so the interceptor refers to the outer
        // query's root alias.
        interceptor.setRootCriteriaAlias(detachedCriteria.getAlias());
        Criterion criterion = interceptor.interceptCriterion(null);
        if (criterion != null) {
            detachedCriteria.add(criterion);
        }
    }

    //permission checks for attribute facet entries.
    public void applyPermissionsToRootEntityForAttributeFacetEntries(DetachedCriteria detachedCriteria,
            String originalProperty) {

        // Only the root entity name of the property path is needed here; the helper gets it
        // together with the full property and the outer alias.
        final AttributePath attributePath = MetadataUtil.stringToEntity(originalProperty);
        final String name = attributePath.getRoot().getName();
        final DetachedCriteria restrictionCriteria = permissionCriteriaHelper
                .getPropertyViewPermissionCriteria(originalProperty, detachedCriteria.getAlias(), name);
        // A null restriction means the helper imposes no property permission, so the query is left
        // unchanged.
        if (restrictionCriteria != null) {
            final Criteria includeMissedRelationOuterCriteria = CriteriaUtil.pathToCriteria(detachedCriteria,
                    MetadataUtil.stringToEntity(originalProperty));
            // If pathToCriteria gives no sub-criteria for the path, the property sits on the root,
            // so the criteria's own alias is used.
            final String outAlias = includeMissedRelationOuterCriteria != null ? includeMissedRelationOuterCriteria
                    .getAlias() : detachedCriteria.getAlias();

            final Criteria includeMissedRelationInnerCriteria = CriteriaUtil.pathToCriteria(restrictionCriteria,
                    MetadataUtil.stringToEntity(originalProperty));
            final String innerAlias = includeMissedRelationInnerCriteria != null ? includeMissedRelationInnerCriteria
                    .getAlias() : restrictionCriteria.getAlias();
            // Projecting the inner alias onto id makes the subquery return the permitted ids for
            // the IN comparison below.
            restrictionCriteria.setProjection(Projections.property(innerAlias + ".id"));

            detachedCriteria.add(Subqueries.propertyIn(outAlias + ".id", restrictionCriteria));
        }
    }

    /**
     * Clone with entity name set and an empty column list, ready for setRootCriteriaAlias and
     * interceptCriterion.
     */
    public PermissionInterceptor getPermissionInterceptorInstanceForConcreteEntity(String entityName) {
        final PermissionInterceptor interceptor = permissionInterceptor.clone();
        interceptor.setEntityName(entityName);
        interceptor.setColumns(Collections.emptyList());
        return interceptor;
    }

    /**
     * Same subquery scheme as the attribute-entry method, but the path gets a trailing '#', and
     * the tree property is used when present.
     */
    public void applyPermissionsToFacetEntity(DetachedCriteria detachedCriteria,
            PropertyData propertyData) {
        // Optional.or falls back to the original property when no tree property was resolved.
        final String actualProperty = (String) propertyData.getTreeProperty().or(propertyData.getOriginalProperty());

        final DetachedCriteria restrictionCriteria = permissionCriteriaHelper
                .getPropertyViewPermissionCriteria(actualProperty, detachedCriteria.getAlias(),
                        propertyData.getMainEntityName());
        if (restrictionCriteria != null) {
            final String outAlias = CriteriaUtil.pathToCriteria(detachedCriteria,
                    MetadataUtil.stringToEntity(actualProperty + "#")).getAlias();

            final String innerAlias = CriteriaUtil.pathToCriteria(restrictionCriteria,
                    MetadataUtil.stringToEntity(actualProperty + "#")).getAlias();
            restrictionCriteria.setProjection(Projections.property(innerAlias + ".id"));

            detachedCriteria.add(Subqueries.propertyIn(outAlias + ".id", restrictionCriteria));
        }
    }

    /**
     * Finds the alias reached by the property path with a trailing '#', then lets the helper
     * restrict rows there by view-assigned permissions of the given entry entity.
     */
    public void applyPermissionRestrictionAccordingViewAssignedOfFacetEntity(DetachedCriteria detachedCriteria,
            IEntity entryEntity, String propertyField) {
        final String alias = CriteriaUtil.pathToCriteria(detachedCriteria,
                MetadataUtil.stringToEntity(propertyField + "#")).getAlias();
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(detachedCriteria, alias,
                entryEntity);
    }
}
