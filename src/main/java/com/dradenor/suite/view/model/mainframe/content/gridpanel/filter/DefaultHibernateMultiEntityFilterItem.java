/*
 * Groups several per-entity filter items, keyed by entity name, behind one filter so that a single
 * condition and user input drive all of them. setFullFieldNames builds the map, and
 * afterPropertiesSet must run after it, because it makes the first child the wrapped item that the
 * UI edits and gives it the caption. getDataSourceFilter pushes the wrapped item's condition and
 * input down to every child, then combines each child's Hibernate filter into one
 * PropertyHibernateMultiEntityDataSourceFilter. The input and condition setters fan out to every
 * child in the map.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateMultiEntityDataSourceFilter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DefaultHibernateMultiEntityFilterItem extends DefaultHibernateFilterItem {

    /**
     * Maps an entity key to its child filter item. Because it is a HashMap, "first" below means
     * first in iteration order, which need not be the order entries were added.
     */
    private Map<String, IMFilterItem> fullFieldFilters = new HashMap<String, IMFilterItem>();
    /**
     * Overrides the inherited key when set; null falls back to the superclass key.
     */
    private String key;

    /**
     * Rebuilds the map from scratch, so earlier children are dropped. Each value must be a
     * non-null String field path or an IFilterItem; anything else throws UnsupportedException
     * naming the offending key.
     */
    public void setFullFieldNames(Map<String, Object> fullFieldNames) {
        fullFieldFilters = new HashMap<String, IMFilterItem>();

        for (String curKey : fullFieldNames.keySet()) {
            Object curField = fullFieldNames.get(curKey);

            if (curField != null && curField instanceof String) {
                // A String path gets a new plain Hibernate item that shares this item's
                // rangeFilter setting and is initialised at once; its wrapped item, not the item
                // itself, is stored.
                DefaultHibernateFilterItem curFilterItem = new DefaultHibernateFilterItem(rangeFilter);
                curFilterItem.setFullFieldName((String) curField);
                curFilterItem.afterPropertiesSet();
                fullFieldFilters.put(curKey, curFilterItem.getWrappedFilterItem());
            } else if (curField != null && curField instanceof IFilterItem) {
                // Wrapping items are unwrapped, so the map holds the inner item; either way the
                // value is cast to IMFilterItem.
                if (IWrappedFilterItem.class.isAssignableFrom(curField.getClass())) {
                    fullFieldFilters.put(curKey, (IMFilterItem) ((IWrappedFilterItem) curField).getWrappedFilterItem());
                } else {
                    fullFieldFilters.put(curKey, (IMFilterItem) curField);
                }
            } else {
                throw new UnsupportedException(new TranslatableLabel("Wrong filter type for entity " + curKey + " in fullFieldFilters list.", false));
            }
        }
    }

    @Override
    public IDataSourceFilter getDataSourceFilter() {
        // Since both setters are overridden, these calls also copy the wrapped item's condition
        // and input onto every child.
        setSelectedCondition(getWrappedFilterItem().getSelectedCondition());
        setUserInput(getWrappedFilterItem().getUserInput());

        Map<String, IHibernateDataSourceFilter> filterFieldNames = new HashMap<String, IHibernateDataSourceFilter>();
        // The first non-null child's input is copied to all later children. For a
        // CustomAvailableValuesFilterItem child, the available value whose toString equals that
        // input is selected; for example, input "ACTIVE" selects a value printing as ACTIVE. With
        // no match the selection is left as it was, and with several matches the last one wins.
        boolean isFirstFilterItemUserInputProcessed = false;
        String firstFilterItemUserInput = null;

        for (String curKey : fullFieldFilters.keySet()) {
            IFilterItem curFilterItem = fullFieldFilters.get(curKey);
            if (curFilterItem != null) {
                if (!isFirstFilterItemUserInputProcessed) {
                    isFirstFilterItemUserInputProcessed = true;
                    firstFilterItemUserInput = curFilterItem.getUserInput();
                } else {
                    curFilterItem.setUserInput(firstFilterItemUserInput);
                    if (curFilterItem instanceof CustomAvailableValuesFilterItem) {
                        CustomAvailableValuesFilterItem filter = (CustomAvailableValuesFilterItem) curFilterItem;
                        for (Object v : filter.getAvailableValues()) {
                            if (v.toString().equals(firstFilterItemUserInput)) {
                                filter.setSelectedValue((Serializable) v);
                            }
                        }

                    }
                }
                // Each child's data source filter is cast to IHibernateDataSourceFilter and stored
                // under the child's entity key.
                filterFieldNames.put(curKey, (IHibernateDataSourceFilter) curFilterItem.getDataSourceFilter());
            }
        }

        return new PropertyHibernateMultiEntityDataSourceFilter(filterFieldNames);
    }

    @Override
    public void setUserInput(String value) {
        super.setUserInput(value);
        for (String curKey : fullFieldFilters.keySet()) {
            fullFieldFilters.get(curKey).setUserInput(value);
        }
    }

    /**
     * Only range children take the second input; other children ignore it, and this item itself
     * stores nothing.
     */
    public void setSecondUserInput(String value) {
        for (String curKey : fullFieldFilters.keySet()) {
            if (fullFieldFilters.get(curKey) instanceof IRangeFilterItem) {
                ((IRangeFilterItem) fullFieldFilters.get(curKey)).setSecondUserInput(value);
            }
        }
    }

    @Override
    public void setSelectedCondition(Condition selectedCondition) {
        super.setSelectedCondition(selectedCondition);
        for (String curKey : fullFieldFilters.keySet()) {
            fullFieldFilters.get(curKey).setSelectedCondition(selectedCondition);
        }
    }

    /**
     * Ignored, because each child carries its own field path; getFullFieldName therefore returns
     * null.
     */
    @Override
    public void setFullFieldName(String fullFieldName) {
    }

    @Override
    public String getFullFieldName() {
        return null;
    }

    /**
     * Returns the live map, so any change made through it affects this item.
     */
    public Map<String, IMFilterItem> getFullFieldFilters() {
        return fullFieldFilters;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key == null ? super.getKey() : key;
    }

    @Override
    public void afterPropertiesSet() {
        // Precondition: the map is non-empty, otherwise next() throws NoSuchElementException. If
        // no caption was given, it defaults to a label built from getKey().
        setWrappedFilterItem(fullFieldFilters.values().iterator().next());
        if (caption == null) {
            caption = new TranslatableLabel(getKey());
        }
        getWrappedFilterItem().setCaption(caption);
    }
}
