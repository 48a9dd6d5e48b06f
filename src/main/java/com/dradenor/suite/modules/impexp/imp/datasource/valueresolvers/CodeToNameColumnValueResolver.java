/*
 * Returns the value of the row column whose name equals the configured code column name; the
 * source column itself is not read. The result is null when no name is configured or when no
 * column in the row matches.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers;

import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.util.Collection;

/**
 * 
 * IColumnValueResolver for copying value of one column to another
 * 
 * 
 */
public class CodeToNameColumnValueResolver implements IColumnValueResolver {
	
	private String codeColumnName;

	public String getCodeColumnName() {
	    return codeColumnName;
	}

	public void setCodeColumnName( String codeColumnName ) {
	    this.codeColumnName = codeColumnName;
	}

	/**
	 * @see com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver#resolveValue(com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn,
	 *      java.util.Collection)
	 */
	@Override
	public Object resolveValue(IImportColumn sourceColumn, Collection<IImportColumn> additionalCols) {
		Object value = null;
		if (codeColumnName != null) {
			// When a name is configured, additionalCols must not be null, since iterating it would
			// throw NullPointerException.
			for (IImportColumn column : additionalCols) {
				if (codeColumnName.equals(column.getName())) {
					// Takes the column's resolved value, not its raw source value; break makes the
					// first matching column win when names repeat.
					value = column.getValue();
					break;
				}
			}
		}
		return value;
	}

}
