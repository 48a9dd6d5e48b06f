package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Alias complex type (listed by the ObjectFactory only);
 * this code reads or writes none of its elements.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Alias")
public class Alias {

}
