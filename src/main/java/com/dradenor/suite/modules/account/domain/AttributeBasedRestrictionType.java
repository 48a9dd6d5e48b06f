/*
 * Restriction option for the permission dropdown, with a fixed translation key and an attribute
 * map set by the caller.
 */
package com.dradenor.suite.modules.account.domain;

import java.util.Map;

/**
 * Describes an attribute-based restriction option: the attributes offered, each with its value
 * class.
 */
public class AttributeBasedRestrictionType extends RestrictionType {

   /**
    * Maps each attribute name to its value class using the raw Class type; the map is null until
    * set.
    */
   private Map<String, Class> attributes;

   public Map<String, Class> getAttributes() {
      return attributes;
   }

   public void setAttributes(Map<String, Class> attributes) {
      this.attributes = attributes;
   }

   @Override
   public String getTranslationKey() {
      return "permission.dropDown.restrictionType.attribute";
   }
}
