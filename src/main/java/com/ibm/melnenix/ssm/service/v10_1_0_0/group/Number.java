package com.ibm.melnenix.ssm.service.v10_1_0_0.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Abstract Java class for the "number" schema type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "number")
public abstract class Number
{

}
