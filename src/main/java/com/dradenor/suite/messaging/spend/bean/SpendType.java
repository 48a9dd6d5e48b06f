/*
 * Defines the single spend type MATERIAL, bound to its XML enumeration value in the spend
 * namespace; value() returns the stored string, and fromValue scans every constant to turn a
 * string back into a constant.
 */
package com.dradenor.suite.messaging.spend.bean;

import static com.dradenor.suite.messaging.spend.bean.Definitions.MESSAGING_SPEND_NAMESPACE;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * The Enumeration to hold spend type
 *
 */
@XmlType(name = "spendType", namespace = MESSAGING_SPEND_NAMESPACE)
@XmlEnum
public enum SpendType {

	@XmlEnumValue(value = "MATERIAL")
	MATERIAL("MATERIAL");


	private final String value;

	SpendType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive, so "material" or null matches nothing and throws
	 * IllegalArgumentException.
	 */
	public static SpendType fromValue(String v) {
		for (SpendType c: SpendType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}	
}
