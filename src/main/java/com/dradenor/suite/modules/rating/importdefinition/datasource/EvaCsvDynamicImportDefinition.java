/*
 * Adds to the generic dynamic CSV import definition the list of column names treated as static.
 * The list is kept as given and is null until set.
 */
package com.dradenor.suite.modules.rating.importdefinition.datasource;

import com.dradenor.suite.modules.impexp.imp.config.CsvDynamicImportDefinition;

import java.util.List;

/**
 * Dynamic CSV definition of the evaluation import; the columns named in staticColumns are fixed,
 * every other column is dynamic.
 */
public class EvaCsvDynamicImportDefinition extends CsvDynamicImportDefinition {

	private List<String> staticColumns;

	public List<String> getStaticColumns() {
		return staticColumns;
	}

	public void setStaticColumns(List<String> staticColumns) {
		this.staticColumns = staticColumns;
	}
}
