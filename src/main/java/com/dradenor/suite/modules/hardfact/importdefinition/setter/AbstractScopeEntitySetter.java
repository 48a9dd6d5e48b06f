/*
 * Base class for property setters that identify a scope entity by up to three codes taken from an
 * import record. For each record, a subclass calls fillCodes first. fillCodes resets vsmId,
 * slmCode and localvsmId, then fills them from the record columns whose names match the configured
 * column objects. After that, equalsCodes compares those per-record codes with stored ones and
 * ignores any code the record left empty. This shared state holds only for the record most
 * recently passed to fillCodes.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.imp.datasource.csv.CsvFileColumn;

public abstract class AbstractScopeEntitySetter implements IPropertySetter{

	protected CsvFileColumn slmCodeColumn;
	
	protected CsvFileColumn vsmIdColumn;
	
	protected CsvFileColumn localVsmIdColumn;
	
	/**
	 * The code fields are per-record values written by fillCodes. Null means the record gave no
	 * usable value.
	 */
	protected String vsmId;
	
	protected Long localvsmId;
	
	protected String slmCode;
	
	protected DAO<HardFact> dao = DAOImpl.createDAO(HardFact.class);

	public CsvFileColumn getSlmCodeColumn() {
		return slmCodeColumn;
	}

	public void setSlmCodeColumn(CsvFileColumn slmCodeColumn) {
		this.slmCodeColumn = slmCodeColumn;
	}
	
	

	public CsvFileColumn getVsmIdColumn() {
		return vsmIdColumn;
	}

	public void setVsmIdColumn(CsvFileColumn vsmIdColumn) {
		this.vsmIdColumn = vsmIdColumn;
	}

	/**
	 * A column whose configured column object is null is never matched, so its code stays null.
	 */
	protected void fillCodes(IRecord<?> recordToProcess) {
		// The codes are reset first, so a column missing from this record leaves null instead of
		// the value from the previous call.
		vsmId = null;
		slmCode = null;
		localvsmId = null;
		for (IImportColumn column : recordToProcess.getColumns()) {
			if (vsmIdColumn != null && vsmIdColumn.getName().equals(column.getName())) {
				// Whitespace-only text is treated as absent, so it counts the same as a missing
				// column in equalsCodes.
				vsmId = (String) column.getValue();
				if (vsmId != null && vsmId.trim().isEmpty()) {
					vsmId = null;
				}
			}
			if (slmCodeColumn != null && slmCodeColumn.getName().equals(column.getName())) {
				slmCode = (String) column.getValue();
				if (slmCode != null && slmCode.trim().isEmpty()) {
					slmCode = null;
				}
			}
			if (localVsmIdColumn != null && localVsmIdColumn.getName().equals(column.getName())) {
				String value = (String) column.getValue();
				if (value != null && !value.trim().isEmpty()) {
					try {
						// The text is parsed untrimmed, so "42" gives 42, while " 42" or
						// non-numeric text fails and leaves localvsmId null.
						localvsmId = Long.parseLong(value);
					} catch (NumberFormatException e) {
						// ignore the wrong format
					}
				}
			}
		}
	}
	
	/**
	 * Each code the record did not supply counts as a match, and each supplied code must equal the
	 * stored one. For example, with record codes ("A", null, 7), stored codes ("A", "X", 7) match,
	 * but ("B", "X", 7) do not.
	 */
	protected boolean equalsCodes(String oldCode, String oldVsmId, Long oldLocalvsmId) {
		boolean resultSlmCode = true;
		if (slmCode != null) {
			resultSlmCode = slmCode.equals(oldCode);
		}
		boolean resultVsmId = true;
		if (vsmId != null) {
			resultVsmId = vsmId.equals(oldVsmId);
		}
		boolean resultLocalVsmId = true;
		if (localvsmId != null) {
			resultLocalVsmId = localvsmId.equals(oldLocalvsmId);
		}
		
		if (!resultSlmCode || !resultVsmId || !resultLocalVsmId) {
			return false;
		} else {
			return true;
		}
	}

	public CsvFileColumn getLocalVsmIdColumn() {
		return localVsmIdColumn;
	}

	public void setLocalVsmIdColumn(CsvFileColumn localVsmIdColumn) {
		this.localVsmIdColumn = localVsmIdColumn;
	}
}
