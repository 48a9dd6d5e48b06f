/*
 * JAXB enum with its XML type name declared but no constants, so no XML text maps to any constant.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fiscalYearEnd. This code sets no value of it, so no constant is declared here.
 *
 */
@XmlType(name = "fiscalYearEnd", namespace = "http://enum.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
@XmlEnum
public enum FiscalYearEnd {
    /**
     * The semicolon closes an empty constant list; values() returns an empty array.
     */
    ;

}
