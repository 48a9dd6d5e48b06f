/*
 * Applies per-key default values to filter items. The constructor builds two Apache Commons
 * closures once over the shared key-to-value map. setDefaultValues runs the first over every item,
 * copying the mapped string into the item's user input, or null when the key has no entry.
 * resetToDefaults runs the second, which resets each item and reapplies a default only when one is
 * mapped. For facet items, the reset also marks as selected the entry whose id equals that default
 * read as a Long.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

public class BaseDefaultValueConfigurer implements IDefaultValueConfigurer {


    /** key is key of filterItem, value - string representation of required user input */
    private final Map<String, String> filterItemKeyToDefaultValueMap;
    /**
     * Both closures are built in the constructor after the map is assigned, and they read that map
     * on every call.
     */
    private Closure setDefaultValueClosure;
    private Closure resetToDefaultValueClosure;

    public BaseDefaultValueConfigurer(final Map<String, String> filterItemKeyToDefaultValueMap) {
        this.filterItemKeyToDefaultValueMap = filterItemKeyToDefaultValueMap;
        this.setDefaultValueClosure = createSetDefaultValueClosure();
        this.resetToDefaultValueClosure = createResetToDefaultValueClosure();
    }

    public void setDefaultValues(final ImmutableList<IFilterItem> filterItems) {
        CollectionUtils.forAllDo(filterItems, setDefaultValueClosure);
    }

    public void resetToDefaults(final ImmutableList<IFilterItem> filterItems) {
        CollectionUtils.forAllDo(filterItems, resetToDefaultValueClosure);
    }


    private Closure createSetDefaultValueClosure() {
        return new Closure() {

            // An item whose key has no mapping is passed null, so setDefaultValues hands null to
            // setUserInput rather than skipping the item.
            @Override
            public void execute(Object o) {
                ((IFilterItem) o).setUserInput(filterItemKeyToDefaultValueMap.get(((IFilterItem) o).getKey()));
            }
        };
    }

    private Closure createResetToDefaultValueClosure() {
        return new Closure() {

            @Override
            public void execute(Object o) {
                ((IFilterItem) o).reset();
                final String defaultValue = filterItemKeyToDefaultValueMap.get(((IFilterItem) o).getKey());
                // Unlike setDefaultValues, items without a mapped default are left exactly as
                // reset() leaves them.
                if (defaultValue != null) {
                    ((IFilterItem) o).setUserInput(defaultValue);
                    if (o instanceof FacetFilterItem) {
                        Optional<FacetFilterEntry> facetFilterEntryOptional = Iterables.tryFind(((FacetFilterItem) o).getEntries(), new Predicate<FacetFilterEntry>() {

                            public boolean apply(@Nullable final FacetFilterEntry input) {
                                // The default must parse as a Long for each entry checked: a
                                // default of "42" selects the entry with id 42, while a
                                // non-numeric default makes Long.valueOf throw
                                // NumberFormatException.
                                return input.getId().equals(Long.valueOf(defaultValue));
                            }
                        });
                        if (facetFilterEntryOptional.isPresent()) facetFilterEntryOptional.get().setSelected(true);
                    }

                }
            }
        };
    }
}
