/*
 * Path templates, a path-parameter name and link relation names for the third-party answer-sheet
 * REST resource. The event builder uses the full by-id path, the id parameter and the
 * answersheet3p relation to build its questions link.
 */
package com.dradenor.suite.modules.qlf.restws.constants;

public class AnswerSheet3pResourceConstants {

    public static final String ANSWERSHEET_3P_ENTITY = "abstractQlfInquiry";

    public static final String ANSWERSHEET_3P_RESOURCE = "/3p/answersheets";
    public static final String ANSWERSHEET_3P_BY_ID_RESOURCE_FULL = ANSWERSHEET_3P_RESOURCE + "/answersheet/{id}";
    public static final String ANSWERSHEET_3P_BY_ID_RESOURCE_SHORT = ANSWERSHEET_3P_RESOURCE + "/answersheet";

    public static final String ANSWERQUEUE_3P_BY_ID_RESOURCE_FULL = ANSWERSHEET_3P_BY_ID_RESOURCE_FULL + "/status";
    /**
     * Resolves to "/3p/answersheets/answersheet", the same short path as the answer-sheet by-id
     * resource.
     */
    public static final String ANSWERQUEUE_3P_BY_ID_RESOURCE_SHORT = ANSWERSHEET_3P_BY_ID_RESOURCE_SHORT;

    public static final String ANSWERSHEET_3P_PARAM_3PANSWERSHEETID = "3pAnswersheetId";

    public static final String ANSWERSHEET_3P_REL = "answersheet3p";

    public static final String ANSWERQUEUE_3P_REL = "answerqueue3p";

}
