/*
 * XML root element segment-resource, which holds a list of areas, each written as an area element.
 * The accessors are named entities while the field and the XML element are named areas. The list
 * has no initial value.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "segment-resource")
@XmlType(name = "segment-area-list", namespace = "http://vendor.example/suite/segments")
public class SegmentAreaList extends AbstractRestObject {
  @XmlElement(name = "area")
  private List<SegmentArea> areas;

  public List<SegmentArea> getEntities() {
    return areas;
  }

  public void setEntities(List<SegmentArea> entities) {
    this.areas = entities;
  }
}
