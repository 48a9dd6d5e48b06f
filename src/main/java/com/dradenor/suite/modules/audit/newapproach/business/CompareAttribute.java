/*
 * Holds one named attribute's value in two revisions and reports whether it is set and whether it
 * changed.
 */
package com.dradenor.suite.modules.audit.newapproach.business;

import org.apache.commons.lang.ObjectUtils;

public class CompareAttribute {
	private String attrName;
	private Object firstVal;
	private Object secondVal;

	public CompareAttribute(String attrName, Object firstVal, Object secondVal) {
		super();
		this.attrName = attrName;
		this.firstVal = firstVal;
		this.secondVal = secondVal;
	}

	public String getAttrName() {
		return attrName;
	}

	public Object getFirstVal() {
		return firstVal;
	}

	public Object getSecondVal() {
		return secondVal;
	}
	
	/**
	 * Returns false only when both values are null; a single null side still counts as having
	 * values.
	 */
	public boolean hasValues() {
		if (secondVal == null && firstVal == null) {
			return false;
		}
		return true;
	}

	/**
	 * Null-safe: two nulls are equal, while a null and a value are not.
	 */
	public boolean isValsEqual() {
		return ObjectUtils.equals(secondVal, firstVal);
	}
}
