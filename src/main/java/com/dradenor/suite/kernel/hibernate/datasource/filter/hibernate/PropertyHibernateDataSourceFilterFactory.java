/*
 * Static helpers that choose a PropertyHibernateDataSourceFilter subclass from a field name and
 * its attribute type, then fill in its condition, rollup flags and values. The two-argument
 * resolve method decides whether range mode is wanted, picks the class by type, falls back to a
 * plain filter when none matches, and then copies the parameters in. initializeFilter fills a
 * filter the caller already built in the same way, and leaves its property as it is.
 * resolveRelationClass finds the element class of a collection field, either through metadata
 * relations or through the field's generic type argument.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.AccessibleObject;
import com.dradenor.suite.metadata.model.newapproach.util.AnnotationMetadataUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.account.domain.Account;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PropertyHibernateDataSourceFilterFactory {

    /**
     * Range mode is on only when lastValue is non-null. Example: on a Long field with "#",
     * firstValue 10 and lastValue 20 give a RangeHibernateDataSourceFilter with value 10 and
     * second value 20, while a null lastValue gives a plain filter with value 10.
     */
    public static PropertyHibernateDataSourceFilter resolvePropertyHibernateDataSourceFilter(String fieldName, RangeFilterParameters rangeFilterParameters) {
        boolean isRangeFilter = (rangeFilterParameters.getLastValue() != null);
        // The attribute class is derived from the field name itself; a null result means no type
        // branch matched.
        PropertyHibernateDataSourceFilter propertyHibernateDataSourceFilter = resolvePropertyHibernateDataSourceFilter(fieldName, MetadataParameterParser.getAttributeClass(fieldName), isRangeFilter);
        if (propertyHibernateDataSourceFilter == null) {
            propertyHibernateDataSourceFilter = new PropertyHibernateDataSourceFilter();
        }
        propertyHibernateDataSourceFilter.setProperty(fieldName);
        propertyHibernateDataSourceFilter.setCondition(rangeFilterParameters.getCondition());
        FilterFlagUtils.setRollUpFlag(propertyHibernateDataSourceFilter, rangeFilterParameters.getFlags());
        // The instanceof check is needed because many types, and any name without "#", never yield
        // a range filter even in range mode; in that case only firstValue is stored and lastValue
        // is dropped.
        if (isRangeFilter && propertyHibernateDataSourceFilter instanceof RangeHibernateDataSourceFilter) {
            propertyHibernateDataSourceFilter.setValue(rangeFilterParameters.getFirstValue());
            ((RangeHibernateDataSourceFilter) propertyHibernateDataSourceFilter).setSecondValue(rangeFilterParameters.getLastValue());
        } else {
            propertyHibernateDataSourceFilter.setValue(rangeFilterParameters.getFirstValue());
        }
        return propertyHibernateDataSourceFilter;
    }

    /**
     * For a scope filter, the value becomes a one-element list holding the parameters object
     * itself rather than its first value.
     */
    public static PropertyHibernateDataSourceFilter initializeFilter(PropertyHibernateDataSourceFilter filter, RangeFilterParameters filterParameters) {
        filter.setCondition(filterParameters.getCondition());
        FilterFlagUtils.setRollUpFlag(filter, filterParameters.getFlags());
        if (filter instanceof RangeHibernateDataSourceFilter) {
            filter.setValue(filterParameters.getFirstValue());
            ((RangeHibernateDataSourceFilter) filter).setSecondValue(filterParameters.getLastValue());
        } else if (filter instanceof ScopePropertyHibernateDataSourceFilter) {
            ((ScopePropertyHibernateDataSourceFilter) filter).setValue(Arrays.asList(filterParameters));
        } else {
            filter.setValue(filterParameters.getFirstValue());
        }
        return filter;
    }

    /**
     * The filter must be a ScopePropertyHibernateDataSourceFilter when the list is non-empty,
     * since it is cast to that type; rollup flags come from the first element only, and an empty
     * list leaves the filter untouched.
     */
    public static PropertyHibernateDataSourceFilter initializeFilter(PropertyHibernateDataSourceFilter filter, List<RangeFilterParameters> filterParameters) {
        if (!filterParameters.isEmpty()) {
            FilterFlagUtils.setRollUpFlag(filter, filterParameters.get(0).getFlags());
            ((ScopePropertyHibernateDataSourceFilter) filter).setValue(filterParameters);
        }
        return filter;
    }

    /**
     * A field name without "#" is treated as a key attribute filter. For a type that matches no
     * branch, the result is null, and the caller above then uses a plain property filter.
     */
    public static PropertyHibernateDataSourceFilter resolvePropertyHibernateDataSourceFilter(String fieldName, Class attributeClass, boolean isRangeFilter) {
        PropertyHibernateDataSourceFilter result = null;
        if (!fieldName.contains("#")) {
            result = Account.class.isAssignableFrom(attributeClass) ? new UserKeyAttributesHibernateDataSourceFilter() : new DomainObjectKeyAttributesHibernateDataSourceFilter();
        } else if (attributeClass == Integer.class || attributeClass == int.class) {
            result = new PropertyHibernateDataSourceFilter();
        } else if (attributeClass == Short.class || attributeClass == short.class) {
            result = new PropertyHibernateDataSourceFilter();
        } else if (attributeClass == Long.class || attributeClass == long.class) {
            // Only Long, BigDecimal, Date and String honour range mode; Integer, Short, Float and
            // Boolean always get a plain filter.
            result = isRangeFilter ? new RangeHibernateDataSourceFilter() : new PropertyHibernateDataSourceFilter();
        } else if (attributeClass == Float.class || attributeClass == float.class) {
            result = new PropertyHibernateDataSourceFilter();
        } else if (attributeClass == BigDecimal.class) {
            result = isRangeFilter ? new RangeHibernateDataSourceFilter() : new PropertyHibernateDataSourceFilter();
        } else if (attributeClass == Boolean.class || attributeClass == boolean.class) {
            result = new PropertyHibernateDataSourceFilter();
        } else if (attributeClass == Date.class) {
            result = isRangeFilter ? new RangeHibernateDataSourceFilter() : new PropertyHibernateDataSourceFilter();
        } else if (attributeClass == String.class) {
            result = isRangeFilter ? new RangeHibernateDataSourceFilter() : new PropertyHibernateDataSourceFilter();
        } else if (IMultilanguageString.class.isAssignableFrom(attributeClass)) {
            result = new MultilanguagePropertyDataSourceFilter();
        } else if (IDomainObject.class.isAssignableFrom(attributeClass)) {
            // Account subtypes get the user referencing filter, and every other domain object type
            // gets the generic referencing filter.
            result = Account.class.isAssignableFrom(attributeClass) ? new UserReferencingHibernateDataSourceFilter() : new DomainObjectReferencingHibernateDataSourceFilter();
        } else if (Collection.class.isAssignableFrom(attributeClass)) {
            // For collections, the element class decides the filter, not the collection type.
            Class relationClass = resolveRelationClass(fieldName);
            if (IMultilanguageString.class.isAssignableFrom(relationClass)) {
                result = new MultilanguagePropertyDataSourceFilter();
            } else {
                result = Account.class.isAssignableFrom(relationClass) ? new UserReferencingHibernateDataSourceFilter() : new DomainObjectListReferencingHibernateDataSourceFilter();
            }
        }
        // Other types, such as Double or Character, match no branch and yield null.
        return result;
    }

    public static Class resolveRelationClass(String fieldName) {
        Class relationClass;
        // Takes the text after the first "#"; with no "#", indexOf gives -1 and the whole name is
        // used.
        String simpleProperty = fieldName.substring(fieldName.indexOf("#") + 1);
        IEntity entity = MetadataUtil.stringToEntity(fieldName).getRoot();
        AttributePath path = MetadataUtil.stringToEntity(fieldName);
        List<IRelation> relationsList = path.getRelations();
        if (relationsList.size() > 0) {
            // When the path crosses relations, the class comes from the last relation's referenced
            // entity, via the relation named like the path's final attribute.
            IRelation lastRelation = relationsList.get(relationsList.size() - 1);
            relationClass = lastRelation.getReferencedEntity().getRelation(path.getAttribute().getName()).getReferencedEntity().getEntityClass();
        } else {
            // With no relations, a metadata relation of that name on the root entity gives the
            // class directly.
            if (entity.getRelation(simpleProperty) != null) {
                relationClass = entity.getRelation(simpleProperty).getReferencedEntity().getEntityClass();
            } else {
                try {
                    // Otherwise it falls back to reflection; getDeclaredField sees only fields
                    // declared on the entity class itself, not inherited ones.
                    Field curField = entity.getEntityClass().getDeclaredField(simpleProperty);
                    // The field must also be a metadata attribute with a parameterized type, for
                    // example List<X>, and X is then used as the class.
                    if (entity.getAttribute(simpleProperty) != null && curField.getGenericType() instanceof ParameterizedType) {
                        relationClass = AnnotationMetadataUtil.getClassFromTypeArgument(new AccessibleObject(curField));
                    } else {
                        // A field that exists but is not a parameterized metadata attribute is
                        // rejected here.
                        throw new InappropriateUsageException(new TranslatableLabel("Attribute " + simpleProperty + " is missed in metadata for entity " + entity.getName(), false));
                    }
                } catch (NoSuchFieldException e) {
                    // A name with no such declared field is rejected with a message naming the
                    // class.
                    throw new InappropriateUsageException(new TranslatableLabel("Attribute " + simpleProperty + " is missed for class " + entity.getClassName(), false));
                }
            }
        }
        return relationClass;
    }
}
