/*
 * JAXB enum whose XML text is the capitalised day name in each XmlEnumValue, while the constant
 * names are upper case; ordinals run from SUNDAY at 0 to SATURDAY at 6.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for firstDayOfTheWeek.
 *
 */
@XmlType(name = "firstDayOfTheWeek", namespace = "http://enum.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
@XmlEnum
public enum FirstDayOfTheWeek {

    /**
     * XML text "Sunday" maps to SUNDAY; matching is exact, so "sunday" matches no constant.
     */
    @XmlEnumValue("Sunday")
    SUNDAY,
    @XmlEnumValue("Monday")
    MONDAY,
    @XmlEnumValue("Tuesday")
    TUESDAY,
    @XmlEnumValue("Wednesday")
    WEDNESDAY,
    @XmlEnumValue("Thursday")
    THURSDAY,
    @XmlEnumValue("Friday")
    FRIDAY,
    @XmlEnumValue("Saturday")
    SATURDAY;

}
