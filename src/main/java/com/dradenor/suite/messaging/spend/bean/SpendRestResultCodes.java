package com.dradenor.suite.messaging.spend.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Result codes for the Spend REST API.
 * 
 */
public enum SpendRestResultCodes {

	/**
	 * OK uses 0 and ERR_UNKNOWN uses -1. The other codes start at 1001, with 2001 and 10001 for
	 * server and internal errors.
	 */
	OK	(0,					"Ok"),
	ERR_UNKNOWN		(-1,					"Unknown spend error"),
	ERR_INV_USER    (1001,          "Invalid User"),
	ERR_SSO_USER_REQ(1002,          "SSO User ID is Required"),
	ERR_SUP_REQ     (1003,          "VSM Supplier ID is Required"),
	ERR_CAT_REQ		(1004,  		"VSM Category ID is Required"),
	ERR_START_PERIOD_REQ	(1005,			"Start period is Required"),
	ERR_END_PERIOD_REQ		(1006,			"End period is Required"),
	ERR_SUP_DIMENSION_MISS	(1007,			"Supplier dimension mapping missing"),
	ERR_CAT_DIMENSION_MISS	(1008,			"Category dimension mapping missing"),
	ERR_NO_MEAS				(1009,			"No Measure enabled for export for Integration"),
	ERR_SUP_NOT_MAPPED		(1010,			"VSM supplier id is not mapped in Spend"),
	ERR_CAT_NOT_MAPPED		(1011,			"VSM category id is not mapped in Spend"),
	ERR_INV_START_PERIOD	(1012,			"Invalid format for Start period, Required format (yyyy-MM)"),
	ERR_INV_END_PERIOD		(1013,			"Invalid format for End period, Required format (yyyy-MM)"),
	ERR_TIME_DIMENSION_MISS	(1014,			"Time dimension mapping missing"),
	ERR_NO_PERM_FOR_SUP_DIMENSION	(1015,			"User don't have permission on Supplier dimension"),
	/**
	 * Codes 1015 are shared by three permission errors, so getByCode(1015) returns only the time
	 * dimension entry. Give each a distinct code if callers must tell them apart.
	 */
	ERR_NO_PERM_FOR_CAT_DIMENSION	(1015,			"User don't have permission on Category dimension"),
	ERR_NO_PERM_FOR_TIME_DIMENSION	(1015,			"User don't have permission on Time dimension"),
	ERR_NO_DATA_FOR_PERIOD	(1016,			"No Data available for specified time period range"),
	ERR_NO_DATA_FOR_CATEGORY	(1017,			"No Data available for specified category for a supplier"),
	ERR_SERVER_ERROR		(2001,    "Server error. Please contact System Admin for help"),
	ERR_INTERNAL	(10001,  "Internal spend handler error");

	/**
	 * The numeric code.
	 */
	private int intValue;

	/**
	 * The message.
	 */
	private String stringValue;
	
	
	/**
	 * Maps numeric codes to their instances; for shared codes the last declared one wins.
	 */
	private static Map<Integer, SpendRestResultCodes> codeToInstanceMap = new HashMap<Integer, SpendRestResultCodes>();
	static {
		// Runs after every constant is built, so values() is complete here. Later constants
		// overwrite earlier ones with the same code, which is why the order of the 1015 entries
		// decides the lookup.
		for (final SpendRestResultCodes resCodeInst : SpendRestResultCodes.values()) {
			codeToInstanceMap.put(resCodeInst.getCode(), resCodeInst);
		}
	}	
	/**
	 * Private constructor.
	 * @param intValue
	 * @param strKey
	 */
	private SpendRestResultCodes(final int intValue, final String strKey) {
		this.intValue = intValue;
		this.stringValue = strKey;
	}	

	/**
	 * Returns the code as int.
	 * @return
	 */
	public int getCode() {
		return intValue;
	}
	
	/**
	 * Returns the message string of this code
	 * @return
	 */
	public String getMessage() {
		return stringValue;
	}	
	
	
	/**
	 * Returns the result code for the given code.
	 * @param code
	 * @return
	 */
	public static SpendRestResultCodes getByCode(final int code) {
		// Returns null for a code that is not declared, such as 1018, instead of ERR_UNKNOWN.
		// Callers must handle that null themselves.
		return codeToInstanceMap.get(code);
	}
}
