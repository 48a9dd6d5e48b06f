/*
 * Holds one account's saved setup of a search panel: filter items, grid column items, the sorted
 * column and its direction, tree mode, default flags, a public-bookmark flag and an update time.
 * Each setup points to a BaseSearchPanelConfigurationInfo that carries the grid name, and
 * getGridName and setGridName read and write through it. The gridName field itself is filled only
 * by a database formula, for queries. Whenever items are set or added, each item is first pointed
 * back at this setup. copy() deep-copies the items, remaps the sorted column onto its copy and
 * clears the default-system mark.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.hibernate.annotations.Formula;
import org.hibernate.validator.constraints.Length;

/**
 * Entity contains the configuration for filter panel for user. 
 */
@Entity(name = "FILTERSETTING")
@XGOEntity(name = "filterSetting")
public class SearchPanelConfiguration extends DomainObjectVersionable {

	public enum DefaultSystem {
		INTERNAL, EXTERNAL, NONE
	}

	/**
	 * Maps to column "defaultfilter" despite the field name, and starts FALSE.
	 */
	@Column(name = "defaultfilter", nullable = false)
	private Boolean lastUserConfiguration = Boolean.FALSE;
	/**
	 * Stored by constant name, so renaming a constant breaks rows already saved. New setups start
	 * as NONE.
	 */
	@Column(name = "defaultSystemFilter")
	@Enumerated(EnumType.STRING)
	private DefaultSystem defaultConfiguration = DefaultSystem.NONE;
	@ManyToOne
	@JoinColumn(name = "userID", nullable = false)
	@Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
	private Account user;
	@Column(name = "CAPTION")
	@Length(max = 2000, message = "validation.constraints.filtersetting.title.max.message")
	private String caption;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "sortedFilterItem")
	@TransientField
	private ColumnItem sortedItem;
	@Column(name = "ascendingOrder")
	private Boolean ascendingOrder = Boolean.FALSE;
	@Column(name = "defaultColumnSet")
	private boolean defaultColumnSet = true;

	/**
	 * Required by the column, and getGridName dereferences it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "filterSettingBase_id", nullable = false)
	private BaseSearchPanelConfigurationInfo baseSearchPanelConfigurationInfo;

	/**
	 * The grid name of the base configuration, for the queries that restrict by "gridName".
	 */
	@Formula("(select b.GRIDNAME from FilterSettingBase b where b.ID = filterSettingBase_id)")
	private String gridName;

	/**
	 * filterSettingID is neither insertable nor updatable from this side, so this mapping never
	 * writes the link. Cascade ALL and orphan removal still save and delete the items together
	 * with the setup. The same column also joins columnItems.
	 */
	@OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "filterSettingID", insertable = false, updatable = false)
	@OrderBy("position")
	@TransientField
	private Set<FilterItem> filterItems;

	@OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "filterSettingID", insertable = false, updatable = false)
	@OrderBy("position")
	@TransientField
	private Set<ColumnItem> columnItems;

	@Column(name = "treeMode")
	private Boolean treeMode = Boolean.FALSE;

	@Column(name = "updateDate", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date updateDate;

	/**
	 * Not updatable: the value is written on insert, and later changes are not saved.
	 */
	@Column(name = "FSBM_PUBLIC", updatable = false, nullable = false)
	private boolean publicBookmark;

	/**
	 * Reads through the base info, not the formula field, so it throws NullPointerException while
	 * no base info is set.
	 */
	public String getGridName() {
		return baseSearchPanelConfigurationInfo.getGridName();
	}

	/**
	 * Sets the grid name on the base configuration, creating one if there is none yet.
	 */
	public void setGridName(final String gridName) {
		if (baseSearchPanelConfigurationInfo == null) {
			baseSearchPanelConfigurationInfo = new BaseSearchPanelConfigurationInfo();
		}
		baseSearchPanelConfigurationInfo.setGridName(gridName);
	}

	public Boolean getLastUserConfiguration() {
		return lastUserConfiguration;
	}

	public void setLastUserConfiguration(final Boolean lastUserConfiguration) {
		this.lastUserConfiguration = lastUserConfiguration;
	}
	
	public DefaultSystem getDefaultConfiguration() {
		return defaultConfiguration;
	}

	public void setDefaultConfiguration(final DefaultSystem defaultConfiguration) {
		this.defaultConfiguration = defaultConfiguration;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(final String caption) {
		this.caption = caption;
	}

	@NotNull
	public Account getAccount() {
		return user;
	}

	public void setAccount(final Account account) {
		this.user = account;
	}

	public Set<FilterItem> getFilterItems() {
		// A null set yields a new empty set that is not stored, so items added to it are lost. Use
		// addFilterItem instead.
		return filterItems == null ? new HashSet<FilterItem>() : filterItems;
	}

	public void setFilterItems(Set<FilterItem> filterItems) {
		// forAllDo skips a null collection, so passing null just clears the field. Otherwise every
		// item gets this setup as its owner, and then the given set itself is kept.
		CollectionUtils.forAllDo(filterItems, new Closure() {
			@Override
			public void execute(Object input) {
				((FilterItem) input).setSearchPanelConfiguration(SearchPanelConfiguration.this);
			}

		});
		this.filterItems = filterItems;
	}

	/**
	 * Creates the set on first use. The HashSet drops an item equal to one it already holds,
	 * though the owner is still set on that item.
	 */
	public void addFilterItem(FilterItem filterItem) {
		if (filterItems == null) {
			filterItems = new HashSet<>();
		}
		filterItem.setSearchPanelConfiguration(this);
		filterItems.add(filterItem);
	}

	public ColumnItem getSortedItem() {
		return sortedItem;
	}

	public void setSortedItem(ColumnItem sortedItem) {
		this.sortedItem = sortedItem;
	}

	public Boolean getAscendingOrder() {
		return ascendingOrder;
	}

	public void setAscendingOrder(final Boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}

	@NotNull
	public BaseSearchPanelConfigurationInfo getBaseSearchPanelConfigurationInfo() {
		return baseSearchPanelConfigurationInfo;
	}

	public void setBaseSearchPanelConfigurationInfo(BaseSearchPanelConfigurationInfo baseSearchPanelConfigurationInfo) {
		this.baseSearchPanelConfigurationInfo = baseSearchPanelConfigurationInfo;
	}

	public Set<ColumnItem> getColumnItems() {
		// Unlike getFilterItems, this returns null when no columns were set.
		return columnItems;
	}

	public void setColumnItems(Set<ColumnItem> columnItems) {
		CollectionUtils.forAllDo(columnItems, new Closure() {
			@Override
			public void execute(Object input) {
				((ColumnItem) input).setSearchPanelConfiguration(SearchPanelConfiguration.this);
			}

		});
		this.columnItems = columnItems;
	}

	/**
	 * Column counterpart of addFilterItem, with the same lazy set and owner link.
	 */
	public void addGridItem(ColumnItem columnItem) {
		if (columnItems == null) {
			columnItems = new HashSet<>();
		}
		columnItem.setSearchPanelConfiguration(this);
		columnItems.add(columnItem);
	}

	public Boolean getTreeMode() {
		return treeMode;
	}

	public void setTreeMode(Boolean treeMode) {
		this.treeMode = treeMode;
	}

	public Date getUpdateDate() {
		return DateUtil.safeCopy(updateDate);
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	@Override
	public SearchPanelConfiguration copy() {
		SearchPanelConfiguration copy = (SearchPanelConfiguration) super.copy();		
		Set<FilterItem> copyItems = new HashSet<>();
		Set<ColumnItem> copyColumnItems = new HashSet<>();
		// Cleared first, so the copy sorts only by a column found among the copied columns. A
		// sorted item outside columnItems leaves the copy unsorted.
		copy.sortedItem = null;
		if (filterItems != null) {
			for (FilterItem item : filterItems) {
				FilterItem itemCopy = item.copy();
				itemCopy.setSearchPanelConfiguration(copy);
				copyItems.add(itemCopy);
			}
		}
		if (columnItems != null) {
			for (ColumnItem columnItem : columnItems) {
				ColumnItem columnCopy = columnItem.copy();
				columnCopy.setSearchPanelConfiguration(copy);
				copyColumnItems.add(columnCopy);
				// Remaps the sort: with columns A and B and B sorted, the copy's sortedItem
				// becomes the copy of B, not the original B.
				if (columnItem.equals(sortedItem)) {
					copy.sortedItem = columnCopy;
				}
			}
		}
		copy.filterItems = copyItems;
		copy.columnItems = copyColumnItems;
		// The base info is shared by reference, so the copy stays on the same grid.
		copy.baseSearchPanelConfigurationInfo = baseSearchPanelConfigurationInfo;
		// A copy is never a system default, whatever the source was.
		copy.defaultConfiguration = DefaultSystem.NONE;
		copy.defaultColumnSet = defaultColumnSet;
		return copy;
	}

	public boolean isDefaultColumnSet() {
		return defaultColumnSet;
	}

	public void setDefaultColumnSet(boolean defaultColumnSet) {
		this.defaultColumnSet = defaultColumnSet;
	}

	public boolean isPublicBookmark() {
		return publicBookmark;
	}

	public void setPublicBookmark(boolean publicBookmark) {
		this.publicBookmark = publicBookmark;
	}
}
