/*
 * Key attribute DTO whose XML type marks a general region; it adds no fields.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import javax.xml.bind.annotation.XmlType;

/**
 * Region key attributes taken from common BaseKeyAttrRegion.
 * 
 */
@XmlType(name = "key-attr-region", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrRegion extends BaseKeyAttrRegion {
   public KeyAttrRegion() {
   }

   /**
    * Builds a region DTO by copying the bean properties of any region DTO.
    */
   public KeyAttrRegion(BaseKeyAttrRegion source) {
      super();
      shallowCopy(this, source);
   }

}
