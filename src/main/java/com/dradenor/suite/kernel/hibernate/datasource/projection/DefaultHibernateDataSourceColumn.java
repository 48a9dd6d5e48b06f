/*
 * Picks and wraps a concrete column type for a '#'-separated property path, based on the attribute
 * classes that metadata reports along that path. Every setProperty call, including the one each
 * constructor makes, re-resolves the wrapped column, and createProjection forwards to it. Paths
 * crossing a collection, when considerCollectionInPath holds, get list-referencing columns;
 * otherwise the last attribute's class chooses between multilanguage, user, domain-object, enum
 * and plain property columns.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.object.datasource.column.AbstractPropertyDataSourceColumn;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;
import java.util.StringTokenizer;

import org.hibernate.criterion.Projection;

/**
 * The default implementation of the {@link IPropertyHibernateDataSourceColumn} which wraps a column
 * chosen by the type of the property. For a property path through collections this class 
 * behaves like the {@link PropertyListReferencingDataSourceColumn} or {@link DomainObjectListReferencingDataSourceColumn}.
 * 
 */

public class DefaultHibernateDataSourceColumn extends AbstractPropertyDataSourceColumn implements IPropertyHibernateDataSourceColumn{

    /**
     * Column chosen by resolveDataSourceColumn; it stays null when the property is null.
     */
    private IHibernateDataSourceColumn wrappedHibernateDataSourceColumn;
    
    //By default is true.
    private boolean considerCollectionInPath = true;

    public DefaultHibernateDataSourceColumn(final String property) {
        setProperty(property);
    }

    public DefaultHibernateDataSourceColumn(final String property, final String relatedProperty) {
        setProperty(property);
        setRelatedProperty(relatedProperty);
    }

    /**
     * The flag is assigned before setProperty because resolution reads it; reversing the two lines
     * would resolve with the default true.
     */
    public DefaultHibernateDataSourceColumn(final String property, final boolean considerCollectionInPath) {
        this.considerCollectionInPath = considerCollectionInPath;
        setProperty(property);
    }

    public DefaultHibernateDataSourceColumn(final String property, final String relatedProperty, final boolean considerCollectionInPath) {
        this.considerCollectionInPath = considerCollectionInPath;
        setProperty(property);
        setRelatedProperty(relatedProperty);
    }

    public boolean isConsiderCollectionInPath() {
        return this.considerCollectionInPath;
    }

    /**
     * Changing the flag alone does not re-resolve the wrapped column; it takes effect on the next
     * setProperty.
     */
    public void setConsiderCollectionInPath(final boolean considerCollectionInPath) {
        this.considerCollectionInPath = considerCollectionInPath;
    }

    @Override
    public void setProperty(final String property) {
        super.setProperty(property);
        this.wrappedHibernateDataSourceColumn = resolveDataSourceColumn(property);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Projection createProjection(CriteriaSpecificationProxy hibernateCriteria, IEntity entity) {
        // Holds only after a non-null property was set; otherwise this fails with AssertionError
        // when assertions are on, or with NullPointerException on the next line when they are off.
        assert wrappedHibernateDataSourceColumn != null;
        return this.wrappedHibernateDataSourceColumn.createProjection(hibernateCriteria, entity);
    }

    public IHibernateDataSourceColumn getWrappedColumn() {
        return this.wrappedHibernateDataSourceColumn;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SBSC - SBSC_USE_STRINGBUFFER_CONCATENATION", justification = "special string method are used in business logic")
    protected IHibernateDataSourceColumn resolveDataSourceColumn(String property) {
        if (property != null) {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            final Class lastAttributeClass = MetadataParameterParser.getAttributeClass(property);

            // Walks the path prefix by prefix; for "order#items#name", "order" is skipped, then
            // "order#items" is checked, and if items is a Collection the walk stops there.
            final StringTokenizer propertiesTokenizer = new StringTokenizer(property, "#", false);
            boolean propertyMappedThroughCollection = false;
            String propertyPath = "";
            while (propertiesTokenizer.hasMoreElements()) {
                final String currentProperty = propertiesTokenizer.nextToken();

                propertyPath += currentProperty;
                //the first path segment alone is not checked
                if (propertyPath.contains("#") 
                        && Collection.class.isAssignableFrom(MetadataParameterParser.getAttributeClass(propertyPath)) && considerCollectionInPath) {
                    propertyMappedThroughCollection = true;
                    break;
                }
                // Appended after the check so the next token extends the prefix, e.g. "order"
                // becomes "order#" before "items" is added.
                propertyPath += "#";
            }
            if (propertyMappedThroughCollection) {
                // "order#items" ends on a collection and gets a domain-object list column;
                // "order#items#name" ends on a single value and gets a property list column.
                if (Collection.class.isAssignableFrom(lastAttributeClass)) {
                    return new DomainObjectListReferencingDataSourceColumn(property);
                } else {
                    return new PropertyListReferencingDataSourceColumn(property);
                }
            } else if (IMultilanguageString.class.isAssignableFrom(lastAttributeClass)) {
                return new MultilanguageStringHibernateDataSourceColumn(property);
            } else if (BasicEntity.class.isAssignableFrom(lastAttributeClass)) {
                // Account references get a user-referencing column; every other BasicEntity gets
                // the generic domain-object one.
                return Account.class.isAssignableFrom(lastAttributeClass) ? new UserReferencingDataSourceColumn(property)
                        : new DomainObjectReferencingDataSourceColumn(property);
            } else if (Enum.class.isAssignableFrom(lastAttributeClass)) {
                return new EnumDataSourceColumn(property);
            } else {
                return new PropertyHibernateDataSourceColumn(property);
            }
        }
        // Reached only for a null property.
        return null;

    }
}
