/*
 * Projects a column holding a list of users: each list element is projected through a
 * UserKeyAttributesDataSourceColumn named after the list's entity, and permission checks are aimed
 * at that column's person attribute.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;

public class UserListReferencingDataSourceColumn extends DomainObjectListReferencingDataSourceColumn
{
    private static final String PERSON_ATTRIBUTE = "person";

    public UserListReferencingDataSourceColumn(String property)
    {
        super(property);
    }

    @Override
    protected Projection createListElementProjection(CriteriaSpecificationProxy criteria, IEntity listEntity)
    {
        return new UserKeyAttributesDataSourceColumn(listEntity.getName()).createProjection(criteria, listEntity);
    }

    @Override
    protected String getPropertyForPermission()
    {
        // The inherited permission property gets "#person" appended, so a value X becomes
        // "X#person".
        return super.getPropertyForPermission() + "#" + PERSON_ATTRIBUTE;
    }
}
