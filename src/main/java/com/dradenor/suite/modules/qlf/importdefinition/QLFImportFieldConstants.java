/*
 * String constants for the QLF import: field names for status, internal and external respondents,
 * releasers and answers, plus the status value "Released".
 */
package com.dradenor.suite.modules.qlf.importdefinition;

public final class QLFImportFieldConstants
{
    public static final String FIELD_STATUS = "status";

    public static final String FIELD_INTERNAL_RESPONDENT = "internalRespondents";

    public static final String FIELD_EXTERNAL_RESPONDENT = "externalRespondents";

    public static final String FIELD_RELEASER = "releasers";

    public static final String FIELD_ANSWERS = "answers";

    public static final String FIELD_RELEASED_VALUE = "Released";
}
