package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Entry of the customAttributes lists of the business objects; this code reads or writes none of
 * its elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customAttribute")
public class CustomAttribute {

}
