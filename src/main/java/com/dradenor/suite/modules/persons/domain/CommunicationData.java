/*
 * Embeddable set of optional contact values stored in the owning person's table, all null until
 * set. Without column annotations, columns take default names from the fields unless the owner
 * overrides them.
 */
package com.dradenor.suite.modules.persons.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * Ways to reach a person: emails, phone, mobile, fax and pager; the owner maps the columns.
 */
@ComponentEntity
@Embeddable
public class CommunicationData implements Serializable {

  private String email;

  private String alternateEmail;

  private String phone;

  /**
   * Extension belonging to phone. mobileExt pairs with mobile the same way, and each is stored
   * separately from its number.
   */
  private String phoneExt;

  private String mobile;

  private String mobileExt;

  private String fax;

  private String pager;

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getAlternateEmail() {
    return alternateEmail;
  }

  public void setAlternateEmail(String alternateEmail) {
    this.alternateEmail = alternateEmail;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPhoneExt() {
    return phoneExt;
  }

  public void setPhoneExt(String phoneExt) {
    this.phoneExt = phoneExt;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getMobileExt() {
    return mobileExt;
  }

  public void setMobileExt(String mobileExt) {
    this.mobileExt = mobileExt;
  }

  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public String getPager() {
    return pager;
  }

  public void setPager(String pager) {
    this.pager = pager;
  }
}
