/*
 * Marks each CSV column as dynamic unless its name appears in the import definition's static
 * column list.
 */
package com.dradenor.suite.modules.rating.importdefinition.datasource;

import com.dradenor.suite.modules.impexp.imp.datasource.csv.CsvFileDynamicDataSource;

import java.util.List;

/**
 * Data source for processing dynamic CSV files.
 * 
 */
public class EvaCsvFileDynamicDataSource extends CsvFileDynamicDataSource {

	@Override
	protected boolean isColumnDynamic(final int columnIndex, final String columnName) {
		// Requires the import definition to be an EvaCsvDynamicImportDefinition; any other type
		// makes this cast throw ClassCastException.
		List<String> staticColumnList = ((EvaCsvDynamicImportDefinition) getImportDefinition()).getStaticColumns();
		return !staticColumnList.contains(columnName);
	}
	
}
