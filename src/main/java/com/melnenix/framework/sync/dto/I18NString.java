package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for I18NString complex type (translation entry of the nameTranslation lists);
 * this code reads or writes none of its elements.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "I18NString")
public class I18NString {

}
