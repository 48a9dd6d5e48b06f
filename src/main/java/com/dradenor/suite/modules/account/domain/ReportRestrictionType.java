/*
 * Defines a RestrictionType subtype whose ATTRIBUTE constant is "reportType". getTranslationKey
 * returns a fixed attribute dropdown key.
 */
package com.dradenor.suite.modules.account.domain;

public class ReportRestrictionType extends RestrictionType {
	public static final String ATTRIBUTE = "reportType";

	@Override
	public String getTranslationKey() {
		return "permission.dropDown.restrictionType.attribute";
	}

}
