/*
 * String constants for the QLF module: its name, which QLFMultilanguageString uses in its module
 * annotation, the workflow ids, and the workflow module prefix QLF.
 */
package com.dradenor.suite.modules.qlf.domain.definition;

public class QLFModule {

    public static final String NAME = "qlf-module";
    public static final String WORKFLOW_ID_SPONTANEOUS = "SpontaneousRegistration";
    public static final String WORKFLOW_ID_ASSESSMENT = "QLFSupplierAssessment";
    public static final String WORKFLOW_ID_APPROVAL_ASSESSMENT = "AssessmentApproval";
    public static final String WORKFLOW_ID_INVITED_REGISTRATION = "InvitedRegistration";
    public static final String WORKFLOW_ID_QUICK_REGISTRATION = "QuickRegistration";
    /**
     * Each 3PA id is a ThirdParty-prefixed form of a base id, e.g. SpontaneousRegistration becomes
     * ThirdPartySpontaneousRegistration, though QLFSupplierAssessment becomes
     * ThirdPartySupplierAssessment and AssessmentApproval has no counterpart.
     */
    public static final String WORKFLOW_3PA_ID_ASSESSMENT = "ThirdPartySupplierAssessment";
    public static final String WORKFLOW_3PA_ID_SPONTANEOUS = "ThirdPartySpontaneousRegistration";
    public static final String WORKFLOW_3PA_ID_INVITED_REGISTRATION = "ThirdPartyInvitedRegistration";
    public static final String WORKFLOW_3PA_ID_QUICK_REGISTRATION = "ThirdPartyQuickRegistration";

    public static final String WORKFLOW_MODULE_PREFIX = "QLF";
}
