/*
 * Persistent search-panel configuration of one named grid, holding the keys of its columns and
 * filters. Items are told apart by discriminator: "C" for columns and "F" for filters. They can be
 * listed by kind or looked up by identifier and kind.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.kernel.domain.filteritem.SearchPanelItemKey;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.hibernate.annotations.OptimisticLock;

@Entity(name = "FilterSettingBase")
@RelatedEntity(name = "filterSettingBase", XGOClass = SearchPanelConfiguration.class)
public class BaseSearchPanelConfigurationInfo extends DomainObjectVersionable {

    /**
     * Each grid name maps to at most one row.
     */
    @Column(name = "GRIDNAME", nullable = false, unique = true)
    private String gridName;

    /**
     * A key added or removed changes its own row only, not this one's version: the sessions opening a new grid at
     * once each add the keys of their columns and filters.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "filterSettingBase_id", insertable = false, updatable = false)
    @OptimisticLock(excluded = true)
    @TransientField
    private Set<SearchPanelItemKey> items;

    /**
     * Default Constructor
     */
    public BaseSearchPanelConfigurationInfo() {
    }

    /**
     *  Get items.
     *
     *  @return Set (an empty one is created if unset)
     */
    public Set<SearchPanelItemKey> getItems() {
        // Created on first access so callers can add to the returned set directly.
        if (items == null) {
            items = new HashSet<SearchPanelItemKey>();
        }
        return items;
    }

    /**
     * Returns the items with discriminator "C".
     */
    public Set<SearchPanelItemKey> getColumnItems() {
        // Builds a new set on each call, so changes to the result do not touch items. The
        // predicate reads each item's discriminator property by reflection.
        return new HashSet<SearchPanelItemKey>(CollectionUtils.select(items, new BeanPropertyValueEqualsPredicate("discriminator", "C")));
    }

    public Set<SearchPanelItemKey> getFilterItems() {
        return new HashSet<SearchPanelItemKey>(CollectionUtils.select(items, new BeanPropertyValueEqualsPredicate("discriminator", "F")));
    }

    public void setItems(Set<SearchPanelItemKey> items) {
        this.items = items;
    }

    /**
     *
     * Adds item to collection.
     *
     * @param item SearchPanelItemKey
     */
    public void addItem(SearchPanelItemKey item) {
        // Creates the set on first add, as getItems does, so an item added before any set exists
        // is kept.
        if (items == null)
            items = new HashSet<SearchPanelItemKey>();
        items.add(item);
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public SearchPanelItemKey getItemByKeyAndDiscriminator(String key, String discriminator) {
        SearchPanelItemKey result = null;
        // Scans every item without stopping, so when several match, the last one iterated wins.
        // The key ignores case but the discriminator must match exactly, and the result is null
        // when nothing matches.
        for (SearchPanelItemKey item : this.items) {
            if (key.equalsIgnoreCase(item.getIdentifier()) && item.getDiscriminator().equals(discriminator)) {
                result = item;
            }
        }
        return result;
    }
}
