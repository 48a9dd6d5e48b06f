/*
 * XML enum for the level of a region answer, with a mapping from the master-data Region's
 * RegionType.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity;

import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Region 3p type
 * 
 */
@XmlEnum()
@XmlType(name = "region3pType", namespace = "http://vendor.example/suite/restws")
public enum Region3pType {
  @XmlEnumValue("REGION") REGION,
  @XmlEnumValue("COUNTRY") COUNTRY,
  @XmlEnumValue("STATE") STATE;

  /**
   * Compares the region's type with each known RegionType in turn. For example, a Region of type
   * STATE maps to STATE. A null region, or a type that matches none of the three branches,
   * including null, returns null.
   */
  public static Region3pType fromMdRegion(Region region) {
    if (region != null) {
      if (region.getRegionType() == RegionType.COUNTRY) {
        return COUNTRY;
      } else if (region.getRegionType() == RegionType.STATE) {
        return STATE;
      } else if (region.getRegionType() == RegionType.REGION) {
        return REGION;
      }
    }

    return null;
  }
}
