/*
 * Persists one filter row of a search panel: whether it is selected, the user's input, the
 * comparison Condition, its position and its configuration. The identifier, dynamic data and
 * dynamic flag are kept in a SearchPanelItemKey. As in ColumnItem, the getters for those three
 * require the key, and the setters create it on first use, here tagged with the filter
 * discriminator.
 */
package com.dradenor.suite.kernel.domain.filteritem;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

@Entity(name = "FilterItem")
public class FilterItem extends DomainObjectVersionable {

  /**
   * Starts as false so that a new item can be saved without calling setSelected, since the column
   * is declared non-nullable.
   */
  @Column(name = "selected", nullable = false)
  private Boolean isSelected = false;

  @Column(name = "userInput")
  private String userInput;

  /**
   * Stored by constant name, so renaming a Condition constant changes what existing rows map to.
   */
  @Column(name = "condition")
  @Enumerated(EnumType.STRING)
  private Condition condition;

  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "filterSettingID")
  private SearchPanelConfiguration searchPanelConfiguration;

  @Column(name = "position_number")
  private int position;

  /**
   * Several items may point at one key row, and saving or updating the item also saves the key
   * through the Hibernate cascade.
   */
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "filterItemBase_id")
  // the key of an item added at run time (a dynamic column or filter) is saved with it
  @Cascade(CascadeType.SAVE_UPDATE)
  private SearchPanelItemKey searchPanelItemKey;

  public FilterItem() {
    super();
  }


  public Boolean getSelected() {
    return isSelected;
  }


  public void setSelected(Boolean selected) {
    this.isSelected = selected;
  }

  public String getIdentifier() {
    // Needs the key to exist; reading does not create it.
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
    // FILTER_DISCRIMINATOR must be set here because a new key defaults to the column
    // discriminator. The discriminator column cannot be changed after the first insert.
    if (searchPanelItemKey == null) {
      searchPanelItemKey = new SearchPanelItemKey();
      searchPanelItemKey.setDiscriminator(SearchPanelItemKey.FILTER_DISCRIMINATOR);
    }
    return searchPanelItemKey;
  }


  public String getUserInput() {
    return userInput;
  }


  public void setUserInput(String userInput) {
    this.userInput = userInput;
  }


  public SearchPanelConfiguration getSearchPanelConfiguration() {
    return searchPanelConfiguration;
  }


  public void setSearchPanelConfiguration(SearchPanelConfiguration searchPanelConfiguration) {
    this.searchPanelConfiguration = searchPanelConfiguration;
  }


  public Condition getCondition() {
    return condition;
  }


  public void setCondition(Condition condition) {
    this.condition = condition;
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

  @Override
  public FilterItem copy() {
    // Inherited copy with the return type narrowed to FilterItem.
    return (FilterItem)super.copy();
  }
}
