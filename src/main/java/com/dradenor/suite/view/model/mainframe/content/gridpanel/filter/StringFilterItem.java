/*
 * Filters string-like properties by one or several semicolon-separated terms. The constructor
 * first wraps the data-source filter when it is a plain property filter, or wraps each sub-filter
 * of a multi-entity filter, then offers the string conditions with CONTAINS as default.
 * validateInput turns the input into the set of terms that becomes the filter value.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.base.Splitter;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DisjunctionPropertyHibernateDataSourceFilterWrapper;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Collection;
import java.util.Map;

/**
 * Base filter item for all string properties (domain objects included - default
 * multi-language name).
 * 
 * 
 * @param <F> The type of the filter.
 */
public class StringFilterItem<F extends IPropertyDataSourceFilter> extends PropertyFilterItem<F>
{
    public static final Condition[] STRING_FILTER_ITEM_CONDITIONS = new Condition[] { Condition.BEGINS_WITH, Condition.CONTAINS, Condition.EQUALS,
        Condition.NOT_EQUALS };

    private static final String VALUE_DELIMITER = ";";

    public StringFilterItem(String key, F dataSourceFilter)
    {
        this(key, null, dataSourceFilter);
    }

    public StringFilterItem(String key, TranslatableLabel caption, F dataSourceFilter)
    {
        // The wrapping helper is static because it must run before the super constructor receives
        // the filter.
        super(key, caption, createDisjunctionHibernateDataSourceFilterWrapperIfRequired(dataSourceFilter), STRING_FILTER_ITEM_CONDITIONS);
        setDefaultCondition(Condition.CONTAINS);
    }

    @Override
    public void validateInput()
    {
        // The value is always a set of strings or null, never a single string.
        setValue(getUserInputAsCollection());
    }

    private Collection<String> getUserInputAsCollection()
    {
        if (StringUtil.isNullOrBlank(getUserInput()))
        {
            return null;
        }
        // Terms are trimmed, empty ones dropped and duplicates merged, so " a; b ;;a" gives {"a",
        // "b"} in no fixed order; input of only delimiters, such as ";;", is not blank and gives
        // an empty set rather than null.
        return Sets.newHashSet(Splitter.on(VALUE_DELIMITER).trimResults().omitEmptyStrings().split(getUserInput()));
    }

    /**
     * If needed encapsulates filter in {@link DisjunctionPropertyHibernateDataSourceFilterWrapper}.
     * 
     * @param dataSourceFilter The filter to wrap.
     * @return The filter or the wrap.
     */
    @SuppressWarnings("unchecked")
    private static <F extends IPropertyDataSourceFilter> F createDisjunctionHibernateDataSourceFilterWrapperIfRequired(F dataSourceFilter)
    {
        if (dataSourceFilter instanceof PropertyHibernateMultiEntityDataSourceFilter)
        {
            // Each sub-filter is replaced through Map.Entry.setValue by its own wrapped form,
            // recursing into nested multi-entity filters; the multi-entity filter itself is
            // returned unwrapped.
            for (Map.Entry<String, IHibernateDataSourceFilter> filterEntry : ((PropertyHibernateMultiEntityDataSourceFilter) dataSourceFilter)
                .getFullFieldNames().entrySet())
            {
                filterEntry.setValue((IHibernateDataSourceFilter) createDisjunctionHibernateDataSourceFilterWrapperIfRequired((IPropertyDataSourceFilter) filterEntry.getValue()));
            }
            
            return dataSourceFilter;
        }

        // Only a plain PropertyHibernateDataSourceFilter is wrapped; any other filter type is
        // returned as given.
        if (dataSourceFilter instanceof PropertyHibernateDataSourceFilter)
        {
            return (F) new DisjunctionPropertyHibernateDataSourceFilterWrapper((PropertyHibernateDataSourceFilter) dataSourceFilter);
        }
        else
        {
            return dataSourceFilter;
        }
    }
}
