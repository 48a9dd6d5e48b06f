/*
 * CSV import definition variant that adds the index where dynamic columns begin, which stays zero
 * until set, and a fixed name constant.
 */
package com.dradenor.suite.modules.impexp.imp.config;

public class CsvDynamicImportDefinition extends CsvImportDefinition {
	public static final String DYNAMIC_COLUMN_NAME = "answers";

	private int dynamicColumnsStartIndex;

	public CsvDynamicImportDefinition() {

	}

	public int getDynamicColumnsStartIndex() {
		return dynamicColumnsStartIndex;
	}

	public void setDynamicColumnsStartIndex(int dynamicColumnsStartIndex) {
		this.dynamicColumnsStartIndex = dynamicColumnsStartIndex;
	}
}
