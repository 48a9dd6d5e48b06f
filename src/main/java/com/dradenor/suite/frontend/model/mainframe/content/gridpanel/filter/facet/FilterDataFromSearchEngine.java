/*
 * Holds what the search engine needs to build facets: two restriction callbacks and a lazily built
 * set of plain snapshots of the grid's filter items. The filter items are converted only on the
 * first getFilterItemData call, copying each item's key, user input, class, data source filter and
 * selected condition into a FilterItemData. Because those snapshots compare by key alone, items
 * sharing a key collapse into one entry.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource.RestrictionsCriteriaCallback;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.Collection;

public class FilterDataFromSearchEngine
{

    private RestrictionsCriteriaCallback restrictionsCriteriaCallback;
    private RestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallback;
    private Supplier<Collection<FilterItemData>> filterItemData;

    public FilterDataFromSearchEngine(Collection<IFilterItem> filterItems,
            Class<? extends IBasicEntity> mainClass, RestrictionsCriteriaCallback restrictionsCriteriaCallback,
            RestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallback)
    {
        // Stored as given; neither callback is checked for null.
        this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
        this.businessRuleRestrictionsCriteriaCallback = businessRuleRestrictionsCriteriaCallback;

        // Only filterItems is required; a null collection fails here with NullPointerException
        // rather than later inside the supplier.
        Preconditions.checkNotNull(filterItems);
        // Built in the constructor, but the conversion work runs inside the supplier, not at
        // construction.
        filterItemData =
                new NotThreadSafeLazyCacheableGetter<>(new Supplier<Collection<FilterItemData>>()
                {
                    @Override
                    public Collection<FilterItemData> get()
                    {
                        // Collections2.transform is a lazy view, so Sets.newHashSet forces
                        // createFilterItemData over each item here, reading filterItems as it
                        // stands at this call rather than at construction. Duplicate keys keep the
                        // first item met: keys a, b, a give two entries, the a entry holding the
                        // first item's data.
                        return Sets.newHashSet(Collections2.transform(filterItems,
                                new Function<IFilterItem, FilterItemData>()
                                {
                                    @Override
                                    public FilterItemData apply(IFilterItem item)
                                    {
                                        return createFilterItemData(item);
                                    }
                                }));
                    }
                });
    }

    public Collection<FilterItemData> getFilterItemData()
    {
        return filterItemData.get();
    }

    public RestrictionsCriteriaCallback getRestrictionsCriteriaCallback()
    {
        return restrictionsCriteriaCallback;
    }

    public RestrictionsCriteriaCallback getBusinessRuleRestrictionsCriteriaCallback()
    {
        return businessRuleRestrictionsCriteriaCallback;
    }

    private FilterItemData createFilterItemData(IFilterItem filterItem)
    {
        // A null key does not fail here but when the set hashes the entry.
        FilterItemData filterItemData = new FilterItemData(filterItem.getKey());
        filterItemData.setUserInput(filterItem.getUserInput());
        // Records the runtime class of the item, not a declared interface type.
        filterItemData.setFilterItemClass(filterItem.getClass());
        filterItemData.setDatasourceFilter(filterItem.getDataSourceFilter());
        filterItemData.setSelectedCondition(filterItem.getSelectedCondition());

        return filterItemData;
    }

    /**
     * Snapshot of one filter item; only the key is fixed at construction and the other fields are
     * set by the enclosing class through the private setters, so other code sees it as read-only.
     */
    public static class FilterItemData
    {
        private final String key;
        private String userInput;
        private Class<? extends IFilterItem> filterItemClass;
        private IDataSourceFilter datasourceFilter;
        private Condition selectedCondition;

        public FilterItemData(String key)
        {
            this.key = key;
        }

        @Override
        public boolean equals(Object o)
        {
            if(this == o)
            {
                return true;
            }
            if(o == null || getClass() != o.getClass())
            {
                return false;
            }

            FilterItemData that = (FilterItemData)o;

            // Equality and hashCode use the key alone, so differences in input, class or condition
            // are ignored.
            if(!key.equals(that.key))
            {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode()
        {
            return key.hashCode();
        }

        public String getKey()
        {
            return key;
        }

        public Class<? extends IFilterItem> getFilterItemClass()
        {
            return filterItemClass;
        }

        private void setFilterItemClass(Class<? extends IFilterItem> filterItemClass)
        {
            this.filterItemClass = filterItemClass;
        }

        private void setUserInput(String userInput)
        {
            this.userInput = userInput;
        }

        public String getUserInput()
        {
            return userInput;
        }

        private void setDatasourceFilter(IDataSourceFilter datasourceFilter)
        {
            this.datasourceFilter = datasourceFilter;
        }

        public IDataSourceFilter getDatasourceFilter()
        {
            return datasourceFilter;
        }

        private void setSelectedCondition(Condition condition)
        {
            this.selectedCondition = condition;
        }

        public Condition getSelectedCondition()
        {
            return selectedCondition;
        }
    }
}
