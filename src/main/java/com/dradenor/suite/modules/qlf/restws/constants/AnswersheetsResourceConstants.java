/*
 * Entity names, path templates, link relation names, inquiry-kind labels and a schema resource
 * path for the answer-sheet and answer-sheet-template REST resources. Each path builds on its
 * resource root. For example, the full answer-sheet path resolves to
 * "/answersheets/answersheet/{id}" and the full template path to
 * "/answersheet_templates/template/{id}".
 */
package com.dradenor.suite.modules.qlf.restws.constants;

public class AnswersheetsResourceConstants {

    /**
     * Same value as ANSWERSHEET_3P_ENTITY in the third-party answer-sheet constants.
     */
    public static final String ANSWERSHEET_ENTITY = "abstractQlfInquiry";

    public static final String ANSWERSHEET_RESOURCE = "/answersheets";
    public static final String ANSWERSHEET_SEARCH_RESOURCE = ANSWERSHEET_RESOURCE + "/search";
    /**
     * Resolves to "/answersheets/monitor/search", next to the plain search path
     * "/answersheets/search".
     */
    public static final String ANSWERSHEET_MONITOR_SEARCH_RESOURCE = ANSWERSHEET_RESOURCE + "/monitor/search";
    public static final String ANSWERSHEET_BY_ID_RESOURCE_SHORT = ANSWERSHEET_RESOURCE + "/answersheet";
    public static final String ANSWERSHEET_BY_ID_RESOURCE_FULL = ANSWERSHEET_BY_ID_RESOURCE_SHORT + "/{id}";

    public static final String ASSESSMENT_TEMPLATE_RESOURCE = "/answersheet_templates";
    public static final String ASSESSMENT_TEMPLATE_SEARCH_RESOURCE = ASSESSMENT_TEMPLATE_RESOURCE + "/search";
    public static final String ASSESSMENT_TEMPLATE_BY_ID_SHORT_RESOURCE = ASSESSMENT_TEMPLATE_RESOURCE + "/template";
    public static final String ASSESSMENT_TEMPLATE_BY_ID_FULL_RESOURCE =  ASSESSMENT_TEMPLATE_BY_ID_SHORT_RESOURCE + "/{id}";

    public static final String ASSESSMENT_TEMPLATE_REL = "qlf_template";

    public static final String ANSWERSHEET_MONITOR_RESOURCE_FILTER_ENTITY = "abstractQlfInquiryMonitor";

    public static final String ANSWERSHEET_REL = "answersheet";
    public static final String ANSWERSHEET_SELF_REL = "_self";
    public static final String ANSWERSHEET_REL_DL = "answersheet-direct_link";
    public static final String ANSWERSHEET_ANSWERSHEETS_SUPPLIER_REL = "answersheets-supplier";
    public static final String SUPPLIERS_ANSWERSHEETS_REL = "suppliers-answersheets";
    public static final String APPROVALS_ANSWERSHEETS_REL = "approvals-answersheets";
    public static final String SUPPLIERS_ANSWERSHEET_REL = "suppliers-answersheet";
    public static final String APPROVALS_ANSWERSHEET_REL = "approvals-answersheet";

    /**
     * Lower-case inquiry-kind labels; the event builder writes its own upper-case "ASSESSMENT" and
     * "REGISTRATION" instead of these.
     */
    public static final String ASSESSMENT = "assessment";
    public static final String REGISTRATION = "registration";

    /**
     * Resource path to the answer-sheet XSD, under the restws xsd package rather than the segments
     * xsd named in QlfRestConstants.
     */
    public static final String ANSWERSHEET_XSD_PATH = "/com/dradenor/suite/modules/qlf/restws/xsd/schema2.xsd";
}
