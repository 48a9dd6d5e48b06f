package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RegionDTO complex type (region subtype of BaseDTO);
 * this code reads or writes none of its elements.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegionDTO")
public class RegionDTO
    extends BaseDTO
{

}
