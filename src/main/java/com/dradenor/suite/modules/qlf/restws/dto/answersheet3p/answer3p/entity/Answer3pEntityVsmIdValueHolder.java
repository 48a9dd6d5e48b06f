/*
 * Entity answer value identified by a vsmId string, used as the parent of the category and
 * supplier holders.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer 3p vsm id value holder
 * 
 */
@XmlType(name = "answer3pEntityVsmIdValueHolder",
    namespace = "http://vendor.example/suite/restws")
public class Answer3pEntityVsmIdValueHolder extends BaseAnswer3pEntityValueHolder {
  /**
   * With nillable set, a null vsmId is written as an element marked xsi:nil="true".
   */
  @XmlElement(nillable = true)
  private String vsmId;

  public Answer3pEntityVsmIdValueHolder() {
  }

  public String getVsmId() {
    return vsmId;
  }

  public void setVsmId(String vsmId) {
    this.vsmId = vsmId;
  }

  @Override
  public String toString() {
    return "Answer3pEntityVsmIdValueHolder{"
        + "vsmId='" + vsmId + '\''
        + '}';
  }
}
