/*
 * Builds grid panel filter items backed by Hibernate property filters, choosing the item type from
 * both the field name and the attribute class. afterPropertiesSet sends names without "#" straight
 * to the string path. Other names go through the base class lookup, which calls back into the
 * overridden resolveFilterItem. Both paths end by pushing the locally stored caption onto the new
 * delegate, and rangeFilter feeds both the filter factory and the choice of range items.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.IRangePropertyDataSourceFilter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilterFactory;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

/**
 * Hibernate-backed variant that keeps its own caption and picks range items for long and date
 * fields when rangeFilter is set.
 */
public class DefaultHibernateFilterItem extends DefaultFilterItem {

    /**
     * Must be set before afterPropertiesSet, since it is read when the data source filter and item
     * type are chosen.
     */
    public boolean rangeFilter = false;
    /**
     * Held here rather than on the delegate; the delegate receives it only once, at
     * afterPropertiesSet.
     */
    protected TranslatableLabel caption = null;

    public DefaultHibernateFilterItem() {
    }

    public DefaultHibernateFilterItem(boolean rangeFilter) {
        this.rangeFilter = rangeFilter;
    }

    public void setRangeFilter(boolean rangeFilter) {
        this.rangeFilter = rangeFilter;
    }

    public boolean getRangeFilter() {
        return rangeFilter;
    }

    @Override
    protected IMFilterItem resolveFilterItem(String fieldName, Class attributeClass) {
        // Reached from the base afterPropertiesSet with no caption, because afterPropertiesSet
        // copies the stored caption onto the delegate afterward.
        return resolveFilterItem(fieldName, null, attributeClass);
    }

    /**
     * A field name without "#" always yields a string item whatever its type; only names
     * containing "#" are dispatched on the attribute class.
     */
    protected IMFilterItem resolveFilterItem(String fieldName, TranslatableLabel caption, Class attributeClass) {
        // The factory runs before the "#" test, and the returned item holds this one filter
        // instance; for a name without "#" coming from afterPropertiesSet, attributeClass is null
        // here.
        PropertyHibernateDataSourceFilter propertyHibernateDataSourceFilter = PropertyHibernateDataSourceFilterFactory.resolvePropertyHibernateDataSourceFilter(fieldName, attributeClass, rangeFilter);
        if (fieldName.indexOf("#") == -1) {
            // Example: a name "code" skips every type check below and yields a StringFilterItem
            // even for a numeric attribute.
            return new StringFilterItem<>(fieldName, caption, propertyHibernateDataSourceFilter);
        } else {
            if (attributeClass == Integer.class || attributeClass == int.class) {
                return new IntegerFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (attributeClass == Short.class || attributeClass == short.class) {
                return new ShortFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (attributeClass == Long.class || attributeClass == long.class) {
                // The cast assumes the factory returns a range-capable filter whenever rangeFilter
                // is true.
                return rangeFilter ? new RangeLongFilterItem(fieldName, caption, (IRangePropertyDataSourceFilter) propertyHibernateDataSourceFilter) : new LongFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (attributeClass == Float.class || attributeClass == float.class) {
                return new FloatFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (attributeClass == Double.class || attributeClass == double.class) {
                return new DoubleFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (attributeClass == BigDecimal.class) {
                return new BigDecimalFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (attributeClass == Boolean.class || attributeClass == boolean.class) {
                return new BooleanFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (attributeClass == Date.class) {
                // Same rule as for Long: with rangeFilter true a RangeDateFilterItem is built with
                // the filter cast to its range interface.
                return rangeFilter ? new RangeDateFilterItem(fieldName, caption, (IRangePropertyDataSourceFilter) propertyHibernateDataSourceFilter) : new DateFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (attributeClass == String.class) {
                return new StringFilterItem<>(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (IMultilanguageString.class.isAssignableFrom(attributeClass)) {
                return new MultilanguageStringFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (IDomainObject.class.isAssignableFrom(attributeClass)) {
                return new StringFilterItem<>(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            if (Collection.class.isAssignableFrom(attributeClass)) {
                // For collection attributes the element class of the relation decides between
                // multilanguage and plain string filtering.
                Class relationClass = PropertyHibernateDataSourceFilterFactory.resolveRelationClass(fieldName);
                if (IMultilanguageString.class.isAssignableFrom(relationClass)) {
                    return new MultilanguageStringFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
                }
                return new StringFilterItem<>(fieldName, caption, propertyHibernateDataSourceFilter);
            }
        }
        // An unmatched type under a "#" name ends here, and afterPropertiesSet then throws
        // NullPointerException when setting the caption.
        return null;
    }

    @Override
    public void setCaption(TranslatableLabel caption) {
        // Not forwarded, so a caption changed after afterPropertiesSet is returned by getCaption
        // but never reaches the wrapped item.
        this.caption = caption;
    }

    @Override
    public TranslatableLabel getCaption() {
        return caption;
    }

    @Override
    public void afterPropertiesSet() {
        if (fullFieldName != null && fullFieldName.indexOf("#") == -1) {
            setWrappedFilterItem(resolveFilterItem(fullFieldName, null));
        } else {
            // Example: "customer#created" with attributeClass Date and rangeFilter true goes
            // through the base lookup and returns a RangeDateFilterItem.
            super.afterPropertiesSet();
        }
        // Needs a non-null delegate: a null fullFieldName or an unmatched type makes this call
        // throw NullPointerException.
        getWrappedFilterItem().setCaption(caption);
    }
}
