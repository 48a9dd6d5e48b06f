/*
 * Plain, unmapped holder describing an object a user opened: its icon, type and title, when it was
 * opened, the name of the form panel, and an id and class pair for the object.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.object.IdClassPair;

import java.util.Date;

public class UserLastOpenedObject {


  private IIcon objectIcon;
  private String objectType;
  private String objectTitle;
  private Date openedDate;
  private String formPanelName;
  private IdClassPair objectIdClassPair;


  /**
   * Leaves every field null, for callers that fill it through the setters.
   */
  public UserLastOpenedObject() {
  }


  public UserLastOpenedObject(IIcon objectIcon, String objectType,
                              String objectTitle, Date openedDate,
                              String formPanelName,
                              IdClassPair objectIdClassPair) {
    // Each argument is stored as given. openedDate keeps the caller's Date instance, and its
    // getter returns that same instance.
    this.objectIcon = objectIcon;
    this.objectType = objectType;
    this.objectTitle = objectTitle;
    this.openedDate = openedDate;
    this.formPanelName = formPanelName;
    this.objectIdClassPair = objectIdClassPair;
  }


  public IIcon getObjectIcon() {
    return objectIcon;
  }


  public void setObjectIcon(IIcon objectIcon) {
    this.objectIcon = objectIcon;
  }


  public String getObjectType() {
    return objectType;
  }


  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }


  public String getObjectTitle() {
    return objectTitle;
  }


  public void setObjectTitle(String objectTitle) {
    this.objectTitle = objectTitle;
  }


  public Date getOpenedDate() {
    return openedDate;
  }


  public void setOpenedDate(Date openedDate) {
    this.openedDate = openedDate;
  }


  public String getFormPanelName() {
    return formPanelName;
  }


  public void setFormPanelName(String formPanelName) {
    this.formPanelName = formPanelName;
  }


  public IdClassPair getObjectIdClassPair() {
    return objectIdClassPair;
  }


  public void setObjectIdClassPair(IdClassPair idClassPair) {
    this.objectIdClassPair = idClassPair;
  }

}
