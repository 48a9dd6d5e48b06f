/*
 * Four organization scopes, each storing its own name as both value and key; only value has a
 * getter.
 */
package com.dradenor.suite.modules.rating.domain.process;

public enum PublishingDetailsOrganizationScope {
	
	ORGANIZATION("ORGANIZATION", "ORGANIZATION"),
	ORGANIZATION_PARENT("ORGANIZATION_PARENT", "ORGANIZATION_PARENT"),
	ORGANIZATION_CHILDREN("ORGANIZATION_CHILDREN", "ORGANIZATION_CHILDREN"),
	ORGANIZATION_PARENT_CHILDREN("ORGANIZATION_PARENT_CHILDREN", "ORGANIZATION_PARENT_CHILDREN");
	
	String key;
	String value;
	
	/**
	 * Arguments arrive as (value, key), the reverse of the field order; each declared constant
	 * passes two equal strings, so the swap changes nothing.
	 */
	private PublishingDetailsOrganizationScope(String value, String key) {
		this.key = key;
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}

}
