/*
 * Builds the projection for one element of a list column that references other entities, choosing
 * the rendering from the column's property path. When the path maps to a complex object, the
 * element is shown by the related entity's key attributes: account-specific ones for Account and
 * its subclasses, generic domain-object ones otherwise. Any other path is projected as a plain
 * column through DefaultHibernateDataSourceColumn.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;

import org.hibernate.criterion.Projection;

public class PropertyListReferencingDataSourceColumn extends AbstractListReferencingDataSourceColumn {

    public PropertyListReferencingDataSourceColumn(final String property) {
        super(property);
    }


    @Override
    protected Projection createListElementProjection(final CriteriaSpecificationProxy criteria, final IEntity relatedEntity) {

        AttributePath path = MetadataUtil.stringToEntity(getProperty());
        if (MetadataUtil.isPathMappedToComplexObject(path)) {
            // isAssignableFrom also matches subclasses of Account, so any account-derived related
            // entity takes the user key attributes branch.
            if (Account.class.isAssignableFrom(relatedEntity.getEntityClass())) {
                return new UserKeyAttributesDataSourceColumn(relatedEntity.getName()).createProjection(criteria, relatedEntity);
            }
            return new DomainObjectKeyAttributesDataSourceColumn(relatedEntity.getName()).createProjection(criteria, relatedEntity);
        } else {
            IAttribute attribute = path.getAttribute();
            return new DefaultHibernateDataSourceColumn(MetadataUtil.firstAttributeToString(attribute.getEntity(), attribute)).createProjection(criteria, relatedEntity);
        }
    }
}
