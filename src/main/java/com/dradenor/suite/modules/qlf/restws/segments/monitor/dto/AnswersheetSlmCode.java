package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

/**
 * The Class AnswersheetSlmCode.
 */

public class AnswersheetSlmCode extends ColumnCell {

	/** The cell value. */
	private String cellValue;

	/** column position */
	public AnswersheetSlmCode() {
		// Position 4 places the SLM code after the user column at 3; this class carries no XML
		// binding annotations.
		setPositionIndex(4);
	}

	/**
	 * Gets the cell value.
	 * 
	 * @return the cell value
	 */
	public String getCellValue() {
		return cellValue;
	}

	/**
	 * Sets the cell value.
	 * 
	 * @param cellValue
	 *            the new cell value
	 */
	public void setCellValue(final String cellValue) {
		this.cellValue = cellValue;
	}

}
