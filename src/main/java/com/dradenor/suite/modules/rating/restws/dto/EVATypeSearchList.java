/*
 * Lists evaluation type search results for XML binding under the root element
 * evaluation_types-search-resource, and returns its own annotated entities field to satisfy
 * EntityList.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation_types-search-resource")
@XmlType(name = "eva-type-search-list", namespace = "http://vendor.example/suite/restws")
public class EVATypeSearchList extends EntityList<EVATypeSearch> {

  /**
   * Each result becomes a type element inside a types wrapper; the list starts null, and a null
   * list is written as a nil types element.
   */
  @XmlElementWrapper(name = "types", nillable = true)
  @XmlElement(name = "type")
  private List<EVATypeSearch> entities;

  @Override
  public List<EVATypeSearch> getEntities() {
    return entities;
  }

  public void setEntities(List<EVATypeSearch> entities) {
    this.entities = entities;
  }
}
