/*
 * Adds view permission restrictions to Hibernate criteria for entity classes that have a protected
 * object type. interceptCriterion ANDs the main criterion with a disjunction that
 * PermissionCriteriaHelper builds from one criteria per view level. interceptFilter ANDs it with a
 * subquery check for a single property. Both return the main criterion unchanged when the
 * permissions metadata service reports no protected object type for the class. Spring injects both
 * services, and they must be set before either method runs.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;

public class PermissionCriterionFacade
{
    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;

    @Autowired
    private PermissionCriteriaHelper permissionCriteriaHelper;

    public Criterion interceptCriterion(final Criterion mainCriterion,
                                        final String mainCriteriaAlias,
                                        final Class entityClass)
    {
        Preconditions.checkNotNull(mainCriterion);
        Preconditions.checkNotNull(mainCriteriaAlias);

        // Looked up before the protection check, so the lookup runs even when the method then
        // returns the criterion unchanged.
        final IEntity entity = MetadataUtil.getStaticEntityByClass(entityClass);

        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(entityClass))
        {
            final HashMap<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>, PermissionLevel> criteriaRestrictionResults =
                    Maps.newHashMap();

            // Yields two or three levels, with VIEWDELETED added only when the helper says the
            // delete flag applies to this entity.
            final List<PermissionLevel> viewLevelsToProcess = permissionCriteriaHelper.shouldProcessDeleteFlag(entity) ?
                    Arrays.asList(PermissionLevel.VIEWALL, PermissionLevel.VIEWKEY, PermissionLevel.VIEWDELETED) :
                    Arrays.asList(PermissionLevel.VIEWALL, PermissionLevel.VIEWKEY);

            for (final PermissionLevel pLevel : viewLevelsToProcess)
            {
                // Keepers compare by identity, so each distinct keeper instance gets its own
                // entry, mapped to the level it was built for.
                criteriaRestrictionResults.put(permissionCriteriaHelper.getCriteriaForPermissionLevel(entity, pLevel, mainCriteriaAlias), pLevel);
            }

            final Disjunction viewCriteriasRestrictionCriterion = permissionCriteriaHelper.
                    getCompressedCriterionForRootCriteriaRestriction(criteriaRestrictionResults, mainCriteriaAlias, entity);

            // The permission disjunction is ANDed onto the caller's criterion, so a row has to
            // meet both.
            return AdvancedRestrictions.safe_and(mainCriterion, viewCriteriasRestrictionCriterion);
        }
        return mainCriterion;
    }

    public Criterion interceptFilter(final Criterion mainCriterion,
                                     final String mainCriteriaAlias,
                                     final Class entityClass,
                                     final String property)
    {
        // Only property is checked for null here; mainCriterion and mainCriteriaAlias are passed
        // on unchecked.
        Preconditions.checkNotNull(property);
        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(entityClass))
        {
            final DetachedCriteria propertyViewPermissionCriteria = permissionCriteriaHelper
                    .getPropertyViewPermissionCriteria(property, mainCriteriaAlias, MetadataUtil.getStaticEntityByClass(entityClass).getName());
            if (propertyViewPermissionCriteria != null)
            {
                // Subqueries.ne(0L, ...) yields "0 <> (subquery)", so a row passes only when the
                // subquery's single value is not 0; a null criteria skips this and leaves
                // mainCriterion as is.
                return Restrictions.conjunction().add(mainCriterion).add(Subqueries.ne(0L, propertyViewPermissionCriteria));
            }
        }
        return mainCriterion;
    }
}
