/*
 * CSV file column that also carries a nullable Long value position; the copy constructor copies
 * the parent column's state along with the position.
 */
package com.dradenor.suite.modules.hardfact.importdefinition;

import com.dradenor.suite.modules.impexp.imp.datasource.csv.CsvFileColumn;

public class CsvFileColumnValuePositionable extends CsvFileColumn {

	private Long valuePosition;

	public CsvFileColumnValuePositionable() {
		super();
	}

	public CsvFileColumnValuePositionable(final CsvFileColumnValuePositionable obj) {
		super(obj);
		this.valuePosition = obj.valuePosition;
	}

	public Long getValuePosition() {
		return valuePosition;
	}

	public void setValuePosition(final Long valuePosition) {
		this.valuePosition = valuePosition;
	}

}
