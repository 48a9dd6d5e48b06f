/*
 * Chooses the concrete filter item for a grid column from its field name and attribute class. An
 * injected factory first supplies the data-source filter for the field, and resolveFilterItem
 * wraps it in a string, numeric, boolean, date, multilanguage or range item. afterPropertiesSet
 * resolves the item, stores it as the wrapped item and copies this item's caption onto it, so
 * rangeFilter and the factory must be set before that call.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.IRangePropertyDataSourceFilter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.BasePropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.NewPropertyHibernateDataSourceFilterFactory;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

public class NewDefaultHibernateFilterItem extends DefaultFilterItem
{
    public boolean rangeFilter = false;
    /**
     * Not passed into resolution by the two-argument form; afterPropertiesSet copies it onto the
     * wrapped item afterwards.
     */
    protected TranslatableLabel caption = null;

    /**
     * Field-injected, so resolveFilterItem fails with a NullPointerException until Spring has
     * injected it.
     */
    @Autowired
    private NewPropertyHibernateDataSourceFilterFactory filterFactory;

    public NewDefaultHibernateFilterItem()
    {
        super();
    }

    public NewDefaultHibernateFilterItem(boolean rangeFilter)
    {
        this.rangeFilter = rangeFilter;
    }

    public void setRangeFilter(boolean rangeFilter)
    {
        this.rangeFilter = rangeFilter;
    }

    public boolean getRangeFilter()
    {
        return rangeFilter;
    }

    @Override
    protected IMFilterItem resolveFilterItem(String fieldName, Class attributeClass)
    {
        return resolveFilterItem(fieldName, null, attributeClass);
    }

    protected IMFilterItem resolveFilterItem(String fieldName, TranslatableLabel caption, Class attributeClass)
    {
        // With rangeFilter true, the Long and Date branches cast this result to
        // IRangePropertyDataSourceFilter, so the factory must then return a range filter or a
        // ClassCastException follows.
        BasePropertyHibernateDataSourceFilter propertyHibernateDataSourceFilter = this.filterFactory.resolvePropertyHibernateDataSourceFilter(fieldName, attributeClass, rangeFilter);

        // A name without '#' always yields a string item, so attributeClass is not inspected on
        // this path and may be null.
        if (fieldName.indexOf('#') == -1)
        {
            // Explicit string.

            return new StringFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }

        if (attributeClass == Integer.class || attributeClass == int.class)
        {
            return new IntegerFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (attributeClass == Short.class || attributeClass == short.class)
        {
            return new ShortFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (attributeClass == Long.class || attributeClass == long.class)
        {
            // Only Long and Date honour rangeFilter; every other type gets a single-value item
            // even when a range filter was requested from the factory.
            if (rangeFilter)
            {
                return new RangeLongFilterItem(fieldName, caption, (IRangePropertyDataSourceFilter) propertyHibernateDataSourceFilter);
            }
            else
            {
                return new LongFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
        }
        else if (attributeClass == Float.class || attributeClass == float.class)
        {
            return new FloatFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (attributeClass == Double.class || attributeClass == double.class)
        {
            return new DoubleFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (attributeClass == BigDecimal.class)
        {
            return new BigDecimalFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (attributeClass == Boolean.class || attributeClass == boolean.class)
        {
            return new BooleanFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (attributeClass == Date.class)
        {
            return rangeFilter ? new RangeDateFilterItem(fieldName, caption, (IRangePropertyDataSourceFilter) propertyHibernateDataSourceFilter)
                    : new DateFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (attributeClass == String.class)
        {
            return new StringFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (IMultilanguageString.class.isAssignableFrom(attributeClass))
        {
            return new MultilanguageStringFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (IDomainObject.class.isAssignableFrom(attributeClass))
        {
            // Reached only after the IMultilanguageString check failed, so a class implementing
            // both interfaces gets the multilanguage item.
            return new StringFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
        }
        else if (Collection.class.isAssignableFrom(attributeClass))
        {
            // Here attributeClass is only a Collection type, so the item is chosen from the class
            // resolved from the field name instead.
            Class relationClass = NewPropertyHibernateDataSourceFilterFactory.resolveRelationClass(fieldName);
            if (IMultilanguageString.class.isAssignableFrom(relationClass))
            {
                return new MultilanguageStringFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
            else
            {
                return new StringFilterItem(fieldName, caption, propertyHibernateDataSourceFilter);
            }
        }
        else
        {
            return null;
        }
    }

    @Override
    public void setCaption(TranslatableLabel caption)
    {
        this.caption = caption;
    }

    @Override
    public TranslatableLabel getCaption()
    {
        return this.caption;
    }

    @Override
    public void afterPropertiesSet()
    {
        // A non-null field name without '#' is resolved directly with a null class, which that
        // branch never inspects; other names, and a null name, are left to DefaultFilterItem.
        if (this.fullFieldName != null && this.fullFieldName.indexOf('#') == -1)
        {
            // Explicit string.
            setWrappedFilterItem(resolveFilterItem(this.fullFieldName, null));
        }
        else
        {
            super.afterPropertiesSet();
        }
        // Runs on both paths, so this item's caption, even when null, replaces the wrapped item's
        // caption.
        getWrappedFilterItem().setCaption(this.caption);
    }
}
