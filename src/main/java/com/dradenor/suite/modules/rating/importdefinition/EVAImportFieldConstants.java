package com.dradenor.suite.modules.rating.importdefinition;

/**
 * Class for EVA field constants.
 */
public final class EVAImportFieldConstants {

	/** The field volume. */
	public static final String FIELD_VOLUME = "volumeValue";

	/** The field status. */
	public static final String FIELD_STATUS = "status";

	/** The field valid from date. */
	public static final String FIELD_VALID_FROM = "validFrom";

	/** The field valid until date. */
	public static final String FIELD_VALID_UNTIL = "validUntil";

	/** The field confident. */
	public static final String FIELD_CONFIDENT = "confidential";

	/** The field attachments. */
	public static final String FIELD_ATTACHMENTS = "attachments";

	/** The field evaluator name. */
	public static final String FIELD_EVALUATOR = "evaluator";

	/** The field releaser name. */
	public static final String FIELD_RELEASER = "releasers";

	/** The field answers list. */
	public static final String FIELD_ANSWERS = "answers";

	/** The criterion answer field suffix. */
	public static final String CRITERION_ANSWER_SUFFIX = "Answer";

	/** The criterion comment field suffix. */
	public static final String CRITERION_COMMENT_SUFFIX = "Comment";

	/** The criterion attachment field suffix. */
	public static final String CRITERION_ATTACHMENT_SUFFIX = "Attachment";

	/** The criterion evaluator field suffix. */
	public static final String CRITERION_EVALUATOR_SUFFIX = "Evaluator";

	/** The criterion separator. */
	public static final char DELIMITER = '-';

	/** The not applicable field value. */
	public static final String NOT_APPLICABLE_VALUE = "N/A";

	/** The release field value. */
	public static final String FIELD_RELEASED_VALUE = "Released";

}
