/*
 * Persists the identity shared by a grid column or filter item: an identifier stored in the
 * caption column, optional dynamic data, a dynamic flag, and a one-letter discriminator. The
 * discriminator tells column (C) keys from filter (F) keys. Linking a key to a
 * BaseSearchPanelConfigurationInfo also registers it in that configuration's item collection.
 */
package com.dradenor.suite.kernel.domain.filteritem;

import com.dradenor.suite.kernel.domain.BaseSearchPanelConfigurationInfo;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "FilterItemBase")
public class SearchPanelItemKey extends DomainObjectVersionable {

  public static final String COLUMN_DISCRIMINATOR = "C";
  public static final String FILTER_DISCRIMINATOR = "F";
  
  /**
   * The identifier is stored in the non-nullable caption column, so it must be set before saving.
   */
  @Column(name = "caption", nullable = false)
  private String identifier;

  @Column(name = "dynamicData", nullable = true)
  private String dynamicData;

  @Column(name = "dynamic")
  private boolean dynamicItem = false;
  
  /**
   * Defaults to the column code and is left out of updates, so a filter key must have F set before
   * it is first saved.
   */
  @Column(name = "discriminator", nullable = true, updatable = false)
  private String discriminator = COLUMN_DISCRIMINATOR; 

  // Filtersetting, zu dem der FilterItem gehoert.
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "filtersettingBase_id")
  private BaseSearchPanelConfigurationInfo baseSearchPanelConfigurationInfo;

  public SearchPanelItemKey() {
    super();
  }


  public String getDynamicData() {
    return dynamicData;
  }


  public void setDynamicData(String dynamicData) {
    this.dynamicData = dynamicData;
  }


  public boolean isDynamicItem() {
    return dynamicItem;
  }


  public void setDynamicItem(boolean dynamicItem) {
    this.dynamicItem = dynamicItem;
  }


  public String getIdentifier() {
    return identifier;
  }


  public void setIdentifier(String key) {
    this.identifier = key;
  }


  public BaseSearchPanelConfigurationInfo getBaseSearchPanelConfigurationInfo() {
    return baseSearchPanelConfigurationInfo;
  }


  public void setBaseSearchPanelConfigurationInfo(BaseSearchPanelConfigurationInfo baseSearchPanelConfigurationInfo) {
    // Sets the field first and then registers this key with the given configuration, so one call
    // links both sides. A null argument is stored and then fails with a NullPointerException at
    // the registration.
    this.baseSearchPanelConfigurationInfo = baseSearchPanelConfigurationInfo;

    // add the filter item to the collection
    baseSearchPanelConfigurationInfo.addItem(this);
  }


  public String getDiscriminator() {
    return discriminator;
  }

  
  public void setDiscriminator(String discriminator) {
    this.discriminator = discriminator;
  }

}
