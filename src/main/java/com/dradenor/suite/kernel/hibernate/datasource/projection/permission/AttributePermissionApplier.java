/*
 * Decides the permission restriction for one column: the column's path is looked up in metadata,
 * and only when it maps to a complex object is the inherited view-assigned restriction applied;
 * the boolean tells the caller whether a restriction was added.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

public class AttributePermissionApplier extends BasePermissionApplier
{
    @Override
    public boolean applyPermissions(INewCriteriaBuilder mainCriteriaBuilder, INewCriteriaBuilder currentCriteriaBuilder, Class entityClass, String columnPropertyName)
    {
        // The path is the class's simple name, "#", then the column, e.g. class Order and column
        // customer give "Order#customer".
        String path = entityClass.getSimpleName() + "#" + columnPropertyName;
        AttributePath attributePath = MetadataUtil.stringToEntity(path);
        if(MetadataUtil.isPathMappedToComplexObject(attributePath))
        {
            return applyViewAssignedPermissionsRestriction(mainCriteriaBuilder, 
                                                           currentCriteriaBuilder, 
                                                           entityClass, 
                                                           columnPropertyName);
        }
        else
        {
            return false;
        }
    }

}
