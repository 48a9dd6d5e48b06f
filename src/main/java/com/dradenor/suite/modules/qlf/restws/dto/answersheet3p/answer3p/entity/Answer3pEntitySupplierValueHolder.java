/*
 * Entity answer value for a supplier: it adds the supplier's key attributes to the vsmId inherited
 * from Answer3pEntityVsmIdValueHolder.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity;

import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer 3p entity supplier value holder
 * 
 */
@XmlType(name = "answer3pEntitySupplierValueHolder",
    namespace = "http://vendor.example/suite/restws")
public class Answer3pEntitySupplierValueHolder extends Answer3pEntityVsmIdValueHolder {
  /**
   * Written as keyAttrSupplier and left out when null, because nillable is not set.
   */
  @XmlElement(name = "keyAttrSupplier")
  private KeyAttrSupplier keyAttrSupplier;

  public Answer3pEntitySupplierValueHolder() {
  }

  public KeyAttrSupplier getKeyAttrSupplier() {
    return keyAttrSupplier;
  }

  public void setKeyAttrSupplier(KeyAttrSupplier keyAttrSupplier) {
    this.keyAttrSupplier = keyAttrSupplier;
  }
}
