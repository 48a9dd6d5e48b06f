package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Permission context
 */
class PermissionDataParserContext {

	/**
	 * maps column of request to column of permission datasource
	 */
	private final Map<Integer, Integer> dataColumnToPermissionColumnMap = Maps.newHashMap();
	/**
	 * index of column with id
	 */
	private final int idColumnIndex;
	
	/**
	 * Constructor
	 * @param idColumnIndex index of id property
	 */
	PermissionDataParserContext(final int idColumnIndex) {
		// Stored as given; no range check is made here.
		this.idColumnIndex = idColumnIndex;		
	}
	
	
	/**
	 * adds mapping of data column to permission column
	 */
	void addColumnMapping(final Integer dataColumnIndex, final Integer permissionColumnIndex) {
		// A second mapping for the same data column replaces the first.
		dataColumnToPermissionColumnMap.put(dataColumnIndex, permissionColumnIndex);
	}
	
	/**
	 * 
	 * @param dataColumnIndex column index we want to get mapping
	 * @return mapped permission column index or null
	 */
	Integer getPermissionColumnMapping(final Integer dataColumnIndex) {
		// Returns null when the data column was never mapped, so callers must handle a missing
		// mapping.
		return dataColumnToPermissionColumnMap.get(dataColumnIndex);
	}
	
	/**
	 * Obtain column index of id's
	 * @return index of id column
	 */
	int getIdColumnIndex() {
		return idColumnIndex;
	}

	
	
}
