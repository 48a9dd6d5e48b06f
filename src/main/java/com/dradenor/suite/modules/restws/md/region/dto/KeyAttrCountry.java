/*
 * Key attribute DTO whose XML type marks a region as a country; it adds no fields.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import javax.xml.bind.annotation.XmlType;

/**
 * Country key attributes taken from common BaseKeyAttrRegion.
 * 
 */
@XmlType(name = "key-attr-country", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrCountry extends BaseKeyAttrRegion {

  public KeyAttrCountry() {
  }
  
  /**
   * Builds a country DTO by copying the bean properties of any region DTO.
   */
  public KeyAttrCountry(BaseKeyAttrRegion source) {
     super();
     shallowCopy(this, source);
  }

}
