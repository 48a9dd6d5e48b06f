/*
 * Applies view permissions for an entity reached through its slices collection rather than to the
 * entity itself. It joins slices under the relation builder and looks up the entity's metadata to
 * find the class the slices relation points to. It then runs the view-assigned-and-view
 * restriction for that class against the new slices builder and returns the base method's result.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

public class HistorizableObjectPointerPermissionApplier extends BasePermissionApplier
{
    /**
     * Used both as the collection path for createCriteria and as the relation name looked up in
     * the entity metadata.
     */
    private static final String SLICES_FIELD = "slices";

    @Override
    public boolean applyPermissions(final INewCriteriaBuilder rootPermissionCriteriaBuilder,
                                    final INewCriteriaBuilder relationCriteriaBuilder,
                                    final Class entityClass,
                                    final String property)
    {
        // The child alias is the relation alias plus the suffix, e.g. alias "r" gives "r_slices";
        // the third argument goes to createCriteria as is.
        final INewCriteriaBuilder slicesCriteriaBuilder = relationCriteriaBuilder.createCriteria(SLICES_FIELD,
                                                                                                 relationCriteriaBuilder.getAlias() + "_" + SLICES_FIELD,
                                                                                                 1);

        // Relies on the metadata for entityClass having a relation named slices; the restriction
        // is built for that relation's referenced class, not for entityClass.
        final IEntity entity = MetadataUtil.getStaticEntityByClass(entityClass);
        final IRelation slicesRelation = entity.getRelation(SLICES_FIELD);
        return applyViewAssignedAndViewPermissionsRestriction(rootPermissionCriteriaBuilder, slicesCriteriaBuilder,
                                                              slicesRelation.getReferencedEntity().getEntityClass(), property);
    }
}
