/*
 * Immutable identifier and data string pair, the input from which the dynamic column and filter
 * factories build one item.
 */
package com.dradenor.suite.view.services;

public class DynamicItem {
	private final String identifier;
	private final String dynamicData;
	
	public DynamicItem(String identifier, String dynamicData) {
		this.identifier = identifier;
		this.dynamicData = dynamicData;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public String getDynamicData() {
		return dynamicData;
	} 
}
