/*
 * Entity answer value for a category: it adds the category's key attributes to the vsmId inherited
 * from Answer3pEntityVsmIdValueHolder.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity;

import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer 3p entity category value holder
 * 
 */
@XmlType(name = "answer3pEntityCategoryValueHolder",
    namespace = "http://vendor.example/suite/restws")
public class Answer3pEntityCategoryValueHolder extends Answer3pEntityVsmIdValueHolder {
  /**
   * Written as keyAttrCategory and left out when null, because nillable is not set.
   */
  @XmlElement(name = "keyAttrCategory")
  private KeyAttrCategory keyAttrCategory;

  public Answer3pEntityCategoryValueHolder() {
  }

  public KeyAttrCategory getKeyAttrCategory() {
    return keyAttrCategory;
  }

  public void setKeyAttrCategory(KeyAttrCategory keyAttrCategory) {
    this.keyAttrCategory = keyAttrCategory;
  }
}
