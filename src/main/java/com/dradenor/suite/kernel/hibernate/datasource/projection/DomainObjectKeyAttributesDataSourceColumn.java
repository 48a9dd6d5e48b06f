/*
 * Projects the key attributes of the criteria's root entity as one composite value.
 * createProjection looks up the root entity's metadata from the criteria's entity name and uses
 * that name as the path prefix; doKeyAttributesProjection builds one inner column per key
 * attribute as "prefix#attribute", collects their projections and joins them with the entity's
 * key-attribute delimiters. Date-typed key attributes are formatted with the current user's date,
 * time or datetime mask; the others use a DefaultHibernateDataSourceColumn that ignores
 * collections in the path. An entity without key attributes yields its key attribute string as a
 * constant.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.hql.CompositeProjection;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.Attribute;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Temporal;

import org.hibernate.criterion.Projection;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.util.ReflectionUtils;

/**
 * Projects the key attributes of the root entity as one composite value.
 * 
 */
public class DomainObjectKeyAttributesDataSourceColumn extends PropertyHibernateDataSourceColumn {

    public DomainObjectKeyAttributesDataSourceColumn(String property) {
        super(property);
    }

    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entityFromSuper) {

        // The entity argument is not used; the root entity is read from the underlying criteria,
        // which must be a CriteriaImpl for this cast to succeed.
        final IEntity rootEntity = MetadataUtil.getStaticEntityByClassName(((CriteriaImpl) criteria.criteria()).getEntityOrClassName());
        // An entity named "Person" with key attribute "lastName" thus produces the inner path
        // "Person#lastName".
        return doKeyAttributesProjection(criteria, rootEntity, rootEntity.getName(), rootEntity.getEntityClass());
    }

    @SuppressWarnings("unchecked")
    public IHibernateDataSourceColumn instantiateInnerKeyColumn(final String attributePath) {
        // The mask comes from the current user's preferences when the column is built, e.g. a
        // "Person#birthDate" attribute typed DATE gets the plain date mask.
        final IAttribute attribute = MetadataUtil.stringToEntity(attributePath).getAttribute();
        switch (getAttributeType(attribute)) {
        case DATE:
            return new FormattedDateHibernateDataSourceColumn(attributePath, CurrentUser.get().getPreferences().getDateFormat().getMask());
        case TIME:
            return new FormattedDateHibernateDataSourceColumn(attributePath, CurrentUser.get().getPreferences().getDateFormat().getTimeMask());
        case DATETIME:
            return new FormattedDateHibernateDataSourceColumn(attributePath, CurrentUser.get().getPreferences().getDateFormat().getDateTimeMask());
        default:
            // false keeps collections in the path from switching to list columns, so each key
            // attribute maps to a single-value column.
            return new DefaultHibernateDataSourceColumn(attributePath, false);
        }
    }

    @SuppressWarnings("unchecked")
    protected Projection doKeyAttributesProjection(final CriteriaSpecificationProxy criteria, final IEntity rootEntity,
            final String projectionProperty, final Class<? extends IDomainObject> keyAttributesClass) {
        // projectionEntity supplies the key attributes and delimiters, while every inner
        // projection is built against rootEntity.
        final IEntity projectionEntity = MetadataUtil.getStaticEntityByClass(keyAttributesClass);

        final List<Projection> projectionsList = new ArrayList<>();
        for (IHibernateDataSourceColumn column : getInnerColumnsList(projectionProperty, projectionEntity)) {
            projectionsList.add(column.createProjection(criteria, rootEntity));
        }
        // Empty only when the entity declares no key attributes.
        if (projectionsList.isEmpty()) {
            return new ConstantStringProjection(projectionEntity.getKeyAttributeString());
        } else {
            return new CompositeProjection(projectionsList, MetadataUtil.getKeyAttributesDelimiters(projectionEntity));
        }
    }

    private List<IHibernateDataSourceColumn> getInnerColumnsList(final String projectionProperty, final IEntity entity) {
        // Fails fast with NullPointerException when metadata has no entity for the class.
        Preconditions.checkNotNull(entity);

        final List<IHibernateDataSourceColumn> innerColumnsList = new ArrayList<IHibernateDataSourceColumn>();
        final List<IMAttribute> keyAttributes = entity.getKeyAttributes();
        for (final IMAttribute attribute : keyAttributes) {
            // Columns follow the order of getKeyAttributes, which is the order the composite joins
            // them in.
            final String attributePath = projectionProperty + "#" + attribute.getName();
            innerColumnsList.add(instantiateInnerKeyColumn(attributePath));
        }
        return innerColumnsList;
    }

    private Attribute.Type getAttributeType(final IAttribute attribute) {
        // Non-date attributes stay STRING, which falls to the default branch of
        // instantiateInnerKeyColumn.
        Attribute.Type attributeType = Attribute.Type.STRING;
        if (isDateAttirbute(attribute)) {
            attributeType = getDateAttributeType(attribute);
        }
        return attributeType;
    }

    /**
     * Determines attribute's date type (whether it is date, time or datetime)
     * by its annotations.
     * 
     * @param attribute
     * @return the type of the date attribute
     */
    private Attribute.Type getDateAttributeType(final IAttribute attribute) {
        final Class entityClass = attribute.getEntity().getEntityClass();
        // The field's @Temporal is checked first; only when it is absent is the getter's
        // annotation consulted.
        final Field field = ReflectionUtils.findField(entityClass, attribute.getName());
        Temporal temporalAnnotation = null;
        if (field != null) {
            temporalAnnotation = field.getAnnotation(Temporal.class);
        }
        if (temporalAnnotation == null) {
            Method method = ReflectUtil.getReadMethod(entityClass, attribute.getName());
            if (method != null) {
                temporalAnnotation = method.getAnnotation(Temporal.class);
            }
        }
        if (temporalAnnotation != null) {
            switch (temporalAnnotation.value()) {
            case DATE:
                return Attribute.Type.DATE;
            case TIME:
                return Attribute.Type.TIME;
            case TIMESTAMP:
                return Attribute.Type.DATETIME;
            }
        }

        // A Date without any @Temporal on field or getter is treated as DATETIME, so it gets the
        // date-time mask.
        return Attribute.Type.DATETIME;
    }

    /**
     * Determines if the property is of the date type.
     * 
     * @param attribute
     *            The property to check
     * @return true if the attribute is of the date type
     */
    private boolean isDateAttirbute(final IAttribute attribute) {
        final Class entityClass = attribute.getEntity().getEntityClass();
        // Only a field declared exactly as java.util.Date counts; subclasses such as
        // java.sql.Timestamp, and attributes with no field found in the class hierarchy, are
        // treated as non-dates.
        final Field field = ReflectionUtils.findField(entityClass, attribute.getName());
        if (field != null) {
            final Class fieldType = field.getType();
            return fieldType.equals(Date.class);
        }

        return false;
    }

}
