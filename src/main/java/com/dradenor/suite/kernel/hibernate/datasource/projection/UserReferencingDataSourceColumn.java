/*
 * Projects a column that references a single user by reusing the key-attribute projection of its
 * superclass, taking both the referenced entity and the key-attribute property from the column's
 * own property.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

public class UserReferencingDataSourceColumn extends UserKeyAttributesDataSourceColumn
{
    public UserReferencingDataSourceColumn(String property)
    {
        super(property);
    }

    @Override
    protected IEntity findReferencedEntity(CriteriaSpecificationProxy criteria)
    {
        // The property with a trailing "#" is parsed into an AttributePath, and the entity
        // referenced by its last segment is returned.
        AttributePath collectionPath = MetadataUtil.stringToEntity(property + "#");
        return collectionPath.findLast().getReferencedEntity();
    }

    @Override
    protected String keyAttributesProperty(CriteriaSpecificationProxy criteria)
    {
        return property;
    }
}
