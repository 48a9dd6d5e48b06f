/*
 * Extends the base type key with a list of plain class keys, used for type search results.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-type-search-key", namespace = "http://vendor.example/suite/restws")
public class EVATypeSearchKey extends EVATypeBaseKey {

  /**
   * Starts as an empty LinkedList, so a new object writes an empty classes wrapper instead of nil;
   * callers may still set null through setClasses.
   */
  @XmlElementWrapper(name = "classes", nillable = true)
  @XmlElement(name = "class")
  private List<EVAClassKey> classes = new LinkedList<>();

  public EVATypeSearchKey() {}

  public List<EVAClassKey> getClasses() {
    return classes;
  }

  public void setClasses(List<EVAClassKey> classes) {
    this.classes = classes;
  }
}
