package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

import java.util.Collection;

import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;

/**
 * For usage as {@link IDomainObject} representations. This includes creation of a projection for
 * concatened domain object key attributes. For of this it uses
 * {@link DomainObjectKeyAttributesDataSourceColumn}.
 * 
 */
public class DomainObjectReferencingDataSourceColumn extends DomainObjectKeyAttributesDataSourceColumn
{

    public DomainObjectReferencingDataSourceColumn(String property)
    {
        super(property);
    }

    /**
     * Collection attributes are projected as key attributes directly; single references are
     * wrapped so that a missing target gives null.
     */
    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity)
    {
        // Parse to see if there are relations in the path other then the last relation which are not yet in
        // criteria set
        AttributePath path = MetadataUtil.stringToEntity(property + "#");
        // Taken from the unmodified path before it may be shortened below, so the key attributes
        // always come from the last referenced entity.
        Class keyAttributesClass = path.findLast().getReferencedEntity().getEntityClass();
        // Does not make sense to create data source column from collection attribute - therefore collection is
        // referenced by key attributes
        if (Collection.class.isAssignableFrom(MetadataParameterParser.getAttributeClass(property)))
            return doKeyAttributesProjection(criteria, path.getRoot(), property, path.findLast()
                .getReferencedEntity().getEntityClass());
        else {
            // If path is in reference to historizable being in containing historizable pointer - path should
            // be edited manually up to the level of historizable pointer container
            if (IHistorizable.class.isAssignableFrom(path.findLast().getReferencedEntity().getEntityClass())
                && IHistorizableObjectPointer.class.isAssignableFrom(path.findLast().getEntity()
                    .getEntityClass()))
                path = MetadataUtil.stringToEntity(property.substring(0, property.lastIndexOf(path.findLast().getName())));
            // Included data source column references to a value or an object and is null safe
            String alias = CriteriaUtil.pathToCriteria(criteria, path).getAlias();
            // DECODE on the target's id yields null when the referenced object is absent (id
            // null), otherwise the concatenated key attributes, so a missing reference shows as
            // null rather than as a partly built string.
            return AdvancedProjections //
                .function("DECODE", StandardBasicTypes.STRING).parameter(
                    AdvancedProjections.property(alias + ".id")).parameter(
                    AdvancedProjections.nullProjection()).parameter(AdvancedProjections.nullProjection())
                .parameter(doKeyAttributesProjection(criteria, path.getRoot(), property, keyAttributesClass));
        }
    }
}
