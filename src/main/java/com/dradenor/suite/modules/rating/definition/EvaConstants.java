package com.dradenor.suite.modules.rating.definition;

/**
 * List of all constants for EVA.
 *
 *
 */
public final class EvaConstants {

	/**
	 * Transient property of the evaluation class name of a rating entity.
	 */
	private static final String RESULT_CLASS = "resultClass";
	/**
	 * Transient property value that represent the label property in the
	 * evaluation class directly connected to the rating entity.
	 */
	private static final String TEXT = "text";
	/**
	 * Transient property value that represent the shown.
	 */
	public static final String PRESENTATION_SCORE = "presentationScore";

	/**
	 * Transient property value that represent the class icon that will be show
	 * in rating table
	 */
	public static final String CLASS_ICON = "classIcon";

	/**
	 * The Eva rating entity constant.
	 */
	public static final String EVA_RATING = "rating";

	/**
	 * Eva multiline field max length.
	 */
	public static final int ML_FIELD_MAX_LENGTH = 1000;

	/**
	 * Eva multiline area max length.
	 */
	public static final int ML_AREA_MAX_LENGTH = 2000;

	/**
	 * Eva entity code max length.
	 */
	public static final int CODE_MAX_LENGTH = 256;

	/**
	 * Eva field max length.
	 */
	public static final int FIELD_MAX_LENGTH = 1000;

	/**
	 * Eva area max length.
	 */
	public static final int AREA_MAX_LENGTH = 2000;

	/**
	 * Eva reason max length
	 */
	public static final int REASON_MAX_LENGTH = 1000;

	/**
	 * Delimiter used to inject columns in header.
	 */
	public static final String DELIMETER_COLUMN = "#";

	/**
	 * Delimiter which used to describe fields from transient entity.
	 */
	public static final char DELIMETER_PROPERTY = '.';

	/**
	 * Names of rating columns in spreadsheet.
	 */

	public static final String COLUMN_RATING_NAME = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "name";

	/**
	 * Column keys are built as entity, "#", property; this one gives "rating#code".
	 */
	public static final String COLUMN_RATING_CODE = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "code";

	public static final String COLUMN_RATING_ID = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "id";

	public static final String COLUMN_RATING_EVA_TEMPLATE = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "evaluationTemplate";

	public static final String COLUMN_RATING_SCOPE_SUPPLIERS = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "scopeSuppliers";

	public static final String COLUMN_RATING_SCOPE_ORGANIZATION = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "scopeOrganizations";

	public static final String COLUMN_RATING_SCOPE_MATERIAL_GROUP = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "scopeMaterialGroups";

	public static final String COLUMN_RATING_SCOPE_REGION = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "scopeRegions";

	public static final String COLUMN_RATING_SCOPE_FROM = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "scopeFrom";

	public static final String COLUMN_RATING_SCOPE_TO = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "scopeTo";

	/**
	 * Nested path through the result class to its label, giving "rating#resultClass#text".
	 */
	public static final String COLUMN_RATING_EVALUATION_CLASS_TEXT = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN
			+ EvaConstants.RESULT_CLASS
			+ DELIMETER_COLUMN + EvaConstants.TEXT;
	public static final String COLUMN_RATING_STATUS = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + "status";
	
	/**
	 * Uses '.' instead of '#', giving "rating.presentationScore.presentationScore"; the char
	 * delimiter joins as a character, not as a number, because the string comes first.
	 */
	public static final String COLUMN_RATING_PRESENTATION_SCORE_DOT = EvaConstants.EVA_RATING
			+ DELIMETER_PROPERTY + PRESENTATION_SCORE + DELIMETER_PROPERTY + PRESENTATION_SCORE;
	
	/**
	 * Same path as the dot form but with '#', giving "rating#presentationScore#presentationScore".
	 */
	public static final String COLUMN_RATING_PRESENTATION_SCORE = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN + PRESENTATION_SCORE + DELIMETER_COLUMN + PRESENTATION_SCORE;
	
	/**
	 * Gives "rating#resultClass#classIcon".
	 */
	public static final String COLUMN_RATING_EVALUATION_CLASS_ICON = EvaConstants.EVA_RATING
			+ DELIMETER_COLUMN
			+ EvaConstants.RESULT_CLASS
			+ DELIMETER_COLUMN + EvaConstants.CLASS_ICON;

	/**
	 * Message keys for the confirm dialog shown when a wizard is started.
	 */
	public static final String CONFIRM_DIALOG_YES = "eva.wizard.init.confirmDialog.yes";
	public static final String CONFIRM_DIALOG_NO = "eva.wizard.init.confirmDialog.no";

	/**
	 * Confirmation message keys used when due dates are in the past or the template is inactive.
	 */
	public static final String EVA_PAST_DUEDATES_MESSAGE = "eva.wizard.init.past.duedates.confirmation.message";
	public static final String EVA_TEMPLATE_INACTIVE_MESSAGE = "eva.wizard.init.template.inactive.confirmation.message";

}
