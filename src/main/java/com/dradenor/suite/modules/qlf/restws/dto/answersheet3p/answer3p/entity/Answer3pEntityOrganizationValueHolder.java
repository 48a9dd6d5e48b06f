/*
 * Entity answer value for an organization: it carries an slmCode string and the organization's key
 * attributes. It extends BaseAnswer3pEntityValueHolder directly, so it has no vsmId.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity;

import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer 3p entity organization value holder
 * 
 */
@XmlType(name = "answer3pEntityOrganizationValueHolder",
    namespace = "http://vendor.example/suite/restws")
public class Answer3pEntityOrganizationValueHolder extends BaseAnswer3pEntityValueHolder {
  /**
   * With nillable set, a null slmCode is written as an element marked xsi:nil="true" instead of
   * being left out.
   */
  @XmlElement(nillable = true)
  private String slmCode;
  /**
   * Not nillable, so a null value leaves the element out entirely.
   */
  @XmlElement(name = "keyAttrOrganization")
  private KeyAttrOrganization keyAttrOrganization;

  public Answer3pEntityOrganizationValueHolder() {
  }

  public String getSlmCode() {
    return slmCode;
  }

  public void setSlmCode(String slmCode) {
    this.slmCode = slmCode;
  }

  public KeyAttrOrganization getKeyAttrOrganization() {
    return keyAttrOrganization;
  }

  public void setKeyAttrOrganization(KeyAttrOrganization keyAttrOrganization) {
    this.keyAttrOrganization = keyAttrOrganization;
  }

  @Override
  public String toString() {
    // slmCode is quoted, so a null prints as 'null' in quotes.
    return "Answer3pEntityOrganizationValueHolder{"
        + "slmCode='" + slmCode + '\''
        + ", keyAttrOrganization=" + keyAttrOrganization
        + '}';
  }
}
