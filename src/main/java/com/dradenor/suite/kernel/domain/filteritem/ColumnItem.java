/*
 * Persists one column of a search panel's result grid: its position, visibility and width, the
 * configuration it belongs to, and a SearchPanelItemKey. The key holds the column's identifier,
 * dynamic data and dynamic flag. The getters for those three read through to the key and need it
 * to exist, whereas the setters create it on first use with the column discriminator.
 */
package com.dradenor.suite.kernel.domain.filteritem;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

@Entity(name = "GridItem")
public class ColumnItem extends DomainObjectVersionable {

  @Column(name="position_number")
  private int position;
  
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name="filterItemBase_id")
  // the key of an item added at run time (a dynamic column or filter) is saved with it
  @Cascade(CascadeType.SAVE_UPDATE)
  private SearchPanelItemKey searchPanelItemKey;

  /**
   * Shares the filterSettingID join column name with FilterItem's configuration link.
   */
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name="filterSettingID")
  private SearchPanelConfiguration searchPanelConfiguration;

  /**
   * Boolean and Integer are used here, so visible and width stay null until they are set.
   */
  @Column(name = "visible")
  private Boolean visible;
  
  @Column(name="gi_width")
  private Integer width;
  
  
  public ColumnItem() {
    super();
  }

  public int getPosition() {
    return position;
  }


  public void setPosition(int position) {
    this.position = position;
  }


  public SearchPanelItemKey getSearchPanelItemKey() {
    return searchPanelItemKey;
  }


  public void setSearchPanelItemKey(SearchPanelItemKey searchPanelItemKey) {
    this.searchPanelItemKey = searchPanelItemKey;
  }


  public Boolean getVisible() {
    return visible;
  }


  public void setVisible(Boolean visible) {
    this.visible = visible;
  }

  /**
   * Reads straight from the key, so the key must already be set; unlike the setters, this does not
   * create one.
   */
  public String getIdentifier() {
    return getSearchPanelItemKey().getIdentifier();
  }

  /**
   * The identifier, dynamic data and dynamic flag are kept in the item key, which is created when
   * one of them is first set.
   */
  public void setIdentifier(String identifier) {
    getOrCreateSearchPanelItemKey().setIdentifier(identifier);
  }

  public String getDynamicData() {
    return getSearchPanelItemKey().getDynamicData();
  }

  public void setDynamicData(String dynamicData) {
    getOrCreateSearchPanelItemKey().setDynamicData(dynamicData);
  }

  public boolean isDynamicItem() {
    return getSearchPanelItemKey().isDynamicItem();
  }

  public void setDynamicItem(boolean dynamicItem) {
    getOrCreateSearchPanelItemKey().setDynamicItem(dynamicItem);
  }

  private SearchPanelItemKey getOrCreateSearchPanelItemKey() {
    // The key is created at most once. Its discriminator is set at creation because that column is
    // not updatable, so the value written on the first insert is the one that stays.
    if (searchPanelItemKey == null) {
      searchPanelItemKey = new SearchPanelItemKey();
      searchPanelItemKey.setDiscriminator(SearchPanelItemKey.COLUMN_DISCRIMINATOR);
    }
    return searchPanelItemKey;
  }

  public SearchPanelConfiguration getSearchPanelConfiguration() {
    return searchPanelConfiguration;
  }

  public void setSearchPanelConfiguration(SearchPanelConfiguration filterSetting) {
    this.searchPanelConfiguration = filterSetting;
  }

  @Override
  public ColumnItem copy() {
    // Relies on the inherited copy and only narrows the return type.
    ColumnItem copy = (ColumnItem)super.copy();
    return copy;
  }
  
  
  public Integer getWidth() {
    return width;
  }

  
  public void setWidth(Integer width) {
    this.width = width;
  }
}
