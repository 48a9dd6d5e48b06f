/*
 * Key attribute DTO whose XML type marks a region as a state; it adds no fields.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import javax.xml.bind.annotation.XmlType;

/**
 * State key attributes taken from common BaseKeyAttrRegion.
 * 
 */
@XmlType(name = "key-attr-state", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrState extends BaseKeyAttrRegion {
  public KeyAttrState() {
  }
  
  /**
   * Builds a state DTO by copying the bean properties of any region DTO.
   */
  public KeyAttrState(BaseKeyAttrRegion source) {
     super();
     shallowCopy(this, source);
  }

}
