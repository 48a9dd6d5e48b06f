/*
 * Holds the import field key for a classification's class name.
 */
package com.dradenor.suite.modules.cla.importdefinition;

public final class ClaImportFieldConstants {

	public static final String FIELD_CLASS_NAME = "className";
	
}
