/*
 * Constants for the STI module: its module name, which StiMultilanguageString uses as its module
 * definition, workflow and icon keys, a message key for a business error, and maximum lengths for
 * text fields.
 */
package com.dradenor.suite.modules.sti.definition;

public final class StiModule {

	public static final String NAME = "sti-module";

	public static final String DEFAULT_WORKFLOW = "StiDefaultProcess";

	public static final String WORKFLOW_MODULE_PREFIX = "STI";

	public static final String ENTITY_ICON_STI = "sti";
	
	public static final String EXECUTE_ICON = "stiTask";

	public static final String NOT_ALLOW_NA_ERROR_MESSAGE = "exception.business.stratigic.importance.not.na.possibleAnswers";

	public static final int ML_FIELD_MAX_LENGTH = 1000;

	public static final int ML_AREA_MAX_LENGTH = 2000;
	
	public static final int CODE_MAX_LENGTH = 256;
	
	public static final int REASON_MAX_LENGTH = 1000;
}
