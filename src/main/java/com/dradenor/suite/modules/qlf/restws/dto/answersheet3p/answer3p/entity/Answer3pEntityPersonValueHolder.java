/*
 * Entity answer value for a person: it carries a login string and the person's key attributes, and
 * extends BaseAnswer3pEntityValueHolder directly.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity;

import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Answer 3p person value holder
 * 
 */
@XmlType(name = "answer3pEntityPersonValueHolder",
    namespace = "http://vendor.example/suite/restws")
public class Answer3pEntityPersonValueHolder extends BaseAnswer3pEntityValueHolder {
  /**
   * With nillable set, a null login is written as an element marked xsi:nil="true"; a null
   * keyAttrPerson is simply left out.
   */
  @XmlElement(nillable = true)
  private String login;
  @XmlElement(name = "keyAttrPerson")
  private KeyAttrPerson keyAttrPerson;

  public Answer3pEntityPersonValueHolder() {
  }

  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public KeyAttrPerson getKeyAttrPerson() {
    return keyAttrPerson;
  }

  public void setKeyAttrPerson(KeyAttrPerson keyAttrPerson) {
    this.keyAttrPerson = keyAttrPerson;
  }

  @Override
  public String toString() {
    // login is quoted, so a null prints as 'null' inside quotes.
    return "Answer3pEntityPersonValueHolder{"
        + "login='" + login + '\''
        + ", keyAttrPerson=" + keyAttrPerson
        + '}';
  }
}
