/*
 * String keys naming the comment, supplier code, releaser and answer fields of a risk assessment
 * import.
 */
package com.dradenor.suite.modules.ris.importdefinition;

public class RisImportFiledDefinition {

	public static final String FIELD_COMMENT = "comment";
	public static final String FIELD_SUPPLIER_CODES = "supplierCodes";
	public static final String FIELD_PARTICIPANT_RELEASER = "releaser";
	public static final String FIELD_ANSWERS = "answers";

}
