/*
 * Entity name, paths, link relation names and an id delimiter for the answers REST resource. The
 * by-id paths build on one another, so the full form resolves to "/answers/answer/{id}".
 */
package com.dradenor.suite.modules.qlf.restws.constants;

public class AnswersResourceConstants {

    public static final String ANSWER_ENTITY = "qlfAbstractAnswer";

    public static final String ANSWER_RESOURCE = "/answers";
    public static final String ANSWER_BY_ID_RESOURCE_SHORT = ANSWER_RESOURCE + "/answer";
    public static final String ANSWER_BY_ID_RESOURCE_FULL = ANSWER_BY_ID_RESOURCE_SHORT + "/{id}";

    /**
     * Unlike the other paths, these are not prefixed by ANSWER_RESOURCE, so the full form is just
     * "/complexanswer/{id}".
     */
    public static final String COMPLEX_ANSWER_BY_ID_RESOURCE_FULL = "/complexanswer/{id}";
    public static final String COMPLEX_ANSWER_BY_ID_RESOURCE_SHORT = "/complexanswer";

    public static final String ANSWER_ATTACHMENT_REL = "answer-attachment";
    public static final String ANSWER_REL = "answer";
    public static final String ANSWER_ANSWERSHEET_QUESTION_REL = "answersheet-question";
    public static final String COMPLEX_ANSWER_REL = "complexanswer";

    public static final String ANSWER_RESOURCE_ID_DELIMITER = "|";
}
