/*
 * Entity name, path templates and link relation names for the approvals REST resource. The full
 * by-id path resolves to "/approvals/approval/{id}".
 */
package com.dradenor.suite.modules.qlf.restws.constants;

public class ApprovalsResourceConstants {

    public static final String APPROVAL_ENTITY = "qlfApproval";

    public static final String APPROVAL_RESOURCE = "/approvals";
    public static final String APPROVAL_SEARCH_RESOURCE = APPROVAL_RESOURCE + "/search";
    public static final String APPROVAL_BY_ID_RESOURCE_SHORT = APPROVAL_RESOURCE + "/approval";
    public static final String APPROVAL_BY_ID_RESOURCE_FULL = APPROVAL_BY_ID_RESOURCE_SHORT + "/{id}";

    public static final String APPROVAL_REL = "approval";
    /**
     * The "_self" value is the same as the self relations in the answer-sheet, answer-type and
     * requirement constants.
     */
    public static final String APPROVAL_SELF_REL = "_self";
    public static final String APPROVAL_REL_DL = "approval-direct_link";
    public static final String APPROVAL_APPROVALS_SUPPLIERS_REL = "approvals-suppliers";
    public static final String APPROVAL_APPROVALS_SUPPLIER_REL = "approvals-supplier";
    /**
     * Unlike the other relation constants, these four names have no _REL suffix, though they hold
     * relation-style values.
     */
    public static final String SUPPLIERS_APPROVALS = "suppliers-approvals";
    public static final String ANSWERSHEETS_APPROVALS = "answersheets-approvals";
    public static final String ANSWERSHEET_APPROVAL = "answersheet-approval";
    public static final String REQUIREMENT_APPROVAL = "requirement-approval";
}
