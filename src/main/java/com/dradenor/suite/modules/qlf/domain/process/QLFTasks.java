/*
 * Lookup tables from workflow type identifiers such as "QLFSupplierAssessment" to the task IDs
 * that fill each role in that workflow: initiate, internal answer, external answer, third-party
 * answer, release and abort. Static initializers fill the tables once when the class loads, and
 * the methods only read them afterwards. Each role has a strict getter that throws
 * StateBusinessException when the workflow has no such task, and most roles also have a try
 * variant that returns null instead. Reverse checks tell whether a given task ID plays the release
 * or external-answer role in any workflow.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

import java.util.HashMap;

/**
 * The defined qlf workflow tasks
 *
 * TASK NAMES ARE DIFFERENT FOR EVERY WORKFLOW.
 */
public final class QLFTasks {

    /**
     * Private so the class is used only through its static members.
     */
    private QLFTasks() {
    }

    public static final String TASK_LABEL_INITIATE = "qlf.task.initiate";
    public static final String TASK_LABEL_ANSWER = "qlf.task.answer";
    public static final String TASK_LABEL_RELEASE = "qlf.task.release";
    public static final String TASK_LABEL_APPROVE = "qlf.task.approve";
    public static final String TASK_LABEL_CLEARING = "qlf.task.clearing";
    public static final String TASK_LABEL_EDIT_PARTICIPANTS = "qlf.task.edit.participants";
    public static final String TASK_LABEL_EDIT_MASTER_DATA = "qlf.task.edit.master.data";
    public static final String TASK_LABEL_EDIT_TIMELINE = "qlf.task.edit.timeline";

    /**
     * The edit task IDs are single values rather than entries keyed by workflow type, and none of
     * them appears in the lookup tables, so isReleaseTask and isExternalAnswerTask return false
     * for them.
     */
    public static final String TASK_ID_EDIT_PARTICIPANTS = "Edit_Participants";

    public static final String TASK_ID_EDIT_MASTER_DATA = "Edit_Master_Data";

    public static final String TASK_ID_EDIT_TIMELINE = "Edit_Timeline";

    /*SUPPLIER ASSESSMENT TASKS*/
    public static final String TASK_ID_ASSESSMENT_INITIATE = "Initiate_Assessment";

    /**
     * This is the external-answer entry for "QLFSupplierAssessment", so
     * isExternalAnswerTask("Supplier_Answers") returns true.
     */
    public static final String TASK_ID_ASSESSMENT_SUPPLIER_ANSWERS = "Supplier_Answers";

    public static final String TASK_ID_ASSESSMENT_PERSONAL_PURCHASER_ANSWERS = "Personal_Purchaser_Answers";

    public static final String TASK_ID_ASSESSMENT_CHECK_RELEASE = "Release_Assessment";

    public static final String TASK_ID_ASSESSMENT_ABORT = "Abort_Assessment";

    /**
     * Not stored in any table; it is reached only through getApproveStepTaskName, separately from
     * the "AssessmentApproval" workflow's own entries.
     */
    public static final String TASK_ID_APPROVAL_STEP = "Approve_Assessment";

    /*THIRD PARTY SUPPLIER ASSESSMENT TASKS*/
    public static final String TASK_ID_THIRD_PARTY_ASSESSMENT_INITIATE = "Initiate_Assessment_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_ASSESSMENT_SUPPLIER_ANSWERS = "Supplier_Answers_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_ASSESSMENT_3PA_ANSWERS = "3Party_Answers_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_ASSESSMENT_PERSONAL_PURCHASER_ANSWERS =
            "Personal_Purchaser_Answers_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_ASSESSMENT_CHECK_RELEASE = "Release_Assessment_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_ASSESSMENT_ABORT = "Abort_Assessment_Third_Party";

    /*THIRD PARTY QUICK REGISTRATION TASKS*/
    public static final String TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_INITIATE = "Initiate_Quick_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_INTERNAL_ANSWER = "Internal_Answer_Quick_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_3PA_ANSWER = "3Party_Answer_Quick_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_RELEASE = "Release_Quick_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_ABORT = "Abort_Quick_Registration_Third_Party";


    /*SPONTANEOUS REGISTRATION TASKS*/
    public static final String TASK_ID_SPONTANEOUS_REGISTRATION_ANSWER = "Self_Registration";

    /**
     * Spontaneous registration types have no initiate entry, and the self-registration ID above is
     * their external answer. So getInitiateTaskName("SpontaneousRegistration") throws, while
     * tryGetInitiateTaskName returns null.
     */
    public static final String TASK_ID_SPONTANEOUS_REGISTRATION_PURCHASER_ANSWERS = "Purchaser_Answers_Registration";

    public static final String TASK_ID_SPONTANEOUS_REGISTRATION_RELEASE = "Spontaneous_Registration_Clearing";

    public static final String TASK_ID_SPONTANEOUS_REGISTRATION_ABORT = "Abort_Registration";


    /*THIRD PARTY INVITED REGISTRATION TASKS*/
    public static final String TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_INITIATE = "Initiate_Invited_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_INTERNAL_ANSWER = "Internal_Answer_Invited_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_EXTERNAL_ANSWER = "External_Answer_Invited_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_3PA_ANSWER = "3Party_Answer_Invited_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_RELEASE = "Release_Invited_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_ABORT = "Abort_Invited_Registration_Third_Party";


    /*THIRD PARTY SPONTANEOUS REGISTRATION TASKS*/
    public static final String TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_ANSWER = "Self_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_3PA_ANSWER = "3Party_Answer_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_PURCHASER_ANSWERS =
            "Purchaser_Answers_Registration_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_RELEASE =
            "Spontaneous_Registration_Clearing_Third_Party";

    public static final String TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_ABORT = "Abort_Registration_Third_Party";



    /*APPROVAL ASSESSMENT TASKS*/
    public static final String TASK_ID_APPROVAL_ASSESSMENT_INITIATE = "Initiate_Approval";

    public static final String TASK_ID_APPROVAL_ASSESSMENT_ANSWERS = "Answer_Assessment_Approval";

    public static final String TASK_ID_RELEASE_APPROVAL = "Release_Approval";

    public static final String TASK_ID_APPROVAL_ABORT = "Abort_Approval";


    /*QUICK REGISTRATION TASKS*/
    public static final String TASK_ID_QUICK_REGISTRATION_INITIATE = "Initiate_Quick_Registration";

    /**
     * Quick registration has only initiate, release and abort entries, so every answer getter
     * throws for "QuickRegistration".
     */
    public static final String TASK_ID_QUICK_REGISTRATION_RELEASE = "Release_Quick_Registration";

    public static final String TASK_ID_QUICK_REGISTRATION_ABORT = "Abort_Quick_Registration";

    /*INVITED REGISTRATION TASKS*/
    public static final String TASK_ID_INVITED_REGISTRATION_INITIATE = "Initiate_Invited_Registration";

    public static final String TASK_ID_INVITED_REGISTRATION_ANSWER = "Answer_Invited_Registration";

    public static final String TASK_ID_INVITED_REGISTRATION_PURCHASER_ANSWERS = "Purchaser_Answers_Invited_Registration";

    public static final String TASK_ID_INVITED_REGISTRATION_RELEASE = "Release_Invited_Registration";

    public static final String TASK_ID_INVITED_REGISTRATION_ABORT = "Abort_Invited_Registration";

    public static final String REOPENED_TASK_VARIABLE = "Reopened";
    public static final String STEP_ID = "stepId";

    /**
     * Only this table is created at its declaration. The others are final but assigned in the
     * static blocks below, which Java runs in textual order during class initialization, so every
     * table is filled before any static method reads it.
     */
    static final HashMap<String, String> initiateTasksMap = new HashMap<>();

    static final HashMap<String, String> internalAnswerTasksMap;

    static final HashMap<String, String> externalAnswerTasksMap;

    static final HashMap<String, String> thirdPartyAnswerTasksMap;

    static final HashMap<String, String> releaseTasksMap;

    static final HashMap<String, String> abortTasksMap;

    static {
        // Keys are exact, case-sensitive workflow type strings. Seven of the nine workflow types
        // appear here; the two spontaneous registration types do not.
        initiateTasksMap.put("QLFSupplierAssessment", TASK_ID_ASSESSMENT_INITIATE);
        initiateTasksMap.put("ThirdPartySupplierAssessment", TASK_ID_THIRD_PARTY_ASSESSMENT_INITIATE);
        initiateTasksMap.put("AssessmentApproval", TASK_ID_APPROVAL_ASSESSMENT_INITIATE);
        initiateTasksMap.put("QuickRegistration", TASK_ID_QUICK_REGISTRATION_INITIATE);
        initiateTasksMap.put("ThirdPartyQuickRegistration", TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_INITIATE);
        initiateTasksMap.put("InvitedRegistration", TASK_ID_INVITED_REGISTRATION_INITIATE);
        initiateTasksMap.put("ThirdPartyInvitedRegistration", TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_INITIATE);
    }

    static {
        internalAnswerTasksMap = new HashMap<>();
        // Internal answers are mapped for eight types; "QuickRegistration" is the one without, so
        // getInternalAnswerTaskName("QuickRegistration") throws.
        internalAnswerTasksMap.put("QLFSupplierAssessment", TASK_ID_ASSESSMENT_PERSONAL_PURCHASER_ANSWERS);
        internalAnswerTasksMap.put("ThirdPartySupplierAssessment", TASK_ID_THIRD_PARTY_ASSESSMENT_PERSONAL_PURCHASER_ANSWERS);
        internalAnswerTasksMap.put("AssessmentApproval", TASK_ID_APPROVAL_ASSESSMENT_ANSWERS);
        internalAnswerTasksMap.put("ThirdPartyQuickRegistration", TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_INTERNAL_ANSWER);
        internalAnswerTasksMap.put("InvitedRegistration", TASK_ID_INVITED_REGISTRATION_PURCHASER_ANSWERS);
        internalAnswerTasksMap.put("ThirdPartyInvitedRegistration", TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_INTERNAL_ANSWER);
        internalAnswerTasksMap.put("SpontaneousRegistration", TASK_ID_SPONTANEOUS_REGISTRATION_PURCHASER_ANSWERS);
        internalAnswerTasksMap.put("ThirdPartySpontaneousRegistration", TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_PURCHASER_ANSWERS);
    }

    static {
        externalAnswerTasksMap = new HashMap<>();
        // External answers are mapped for six types; "AssessmentApproval", "QuickRegistration" and
        // "ThirdPartyQuickRegistration" have none. isExternalAnswerTask scans these values.
        externalAnswerTasksMap.put("QLFSupplierAssessment", TASK_ID_ASSESSMENT_SUPPLIER_ANSWERS);
        externalAnswerTasksMap.put("ThirdPartySupplierAssessment", TASK_ID_THIRD_PARTY_ASSESSMENT_SUPPLIER_ANSWERS);
        externalAnswerTasksMap.put("InvitedRegistration", TASK_ID_INVITED_REGISTRATION_ANSWER);
        externalAnswerTasksMap.put("ThirdPartyInvitedRegistration", TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_EXTERNAL_ANSWER);
        externalAnswerTasksMap.put("SpontaneousRegistration", TASK_ID_SPONTANEOUS_REGISTRATION_ANSWER);
        externalAnswerTasksMap.put("ThirdPartySpontaneousRegistration", TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_ANSWER);
    }

    static {
        thirdPartyAnswerTasksMap = new HashMap<>();
        // Only the four third-party types have a third-party answer step. For example,
        // getThirdPartyAnswerTaskName("InvitedRegistration") throws, while
        // "ThirdPartyInvitedRegistration" yields "3Party_Answer_Invited_Registration_Third_Party".
        thirdPartyAnswerTasksMap.put("ThirdPartySupplierAssessment", TASK_ID_THIRD_PARTY_ASSESSMENT_3PA_ANSWERS);
        thirdPartyAnswerTasksMap.put("ThirdPartyQuickRegistration", TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_3PA_ANSWER);
        thirdPartyAnswerTasksMap.put("ThirdPartyInvitedRegistration", TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_3PA_ANSWER);
        thirdPartyAnswerTasksMap.put("ThirdPartySpontaneousRegistration", TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_3PA_ANSWER);
    }

    static {
        releaseTasksMap = new HashMap<>();
        // The release and abort tables cover all nine workflow types. Every release value is
        // distinct, so isReleaseTask can recognise a release step by its ID alone, without knowing
        // the workflow.
        releaseTasksMap.put("QLFSupplierAssessment", TASK_ID_ASSESSMENT_CHECK_RELEASE);
        releaseTasksMap.put("ThirdPartySupplierAssessment", TASK_ID_THIRD_PARTY_ASSESSMENT_CHECK_RELEASE);
        releaseTasksMap.put("AssessmentApproval", TASK_ID_RELEASE_APPROVAL);
        releaseTasksMap.put("QuickRegistration", TASK_ID_QUICK_REGISTRATION_RELEASE);
        releaseTasksMap.put("ThirdPartyQuickRegistration", TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_RELEASE);
        releaseTasksMap.put("InvitedRegistration", TASK_ID_INVITED_REGISTRATION_RELEASE);
        releaseTasksMap.put("ThirdPartyInvitedRegistration", TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_RELEASE);
        releaseTasksMap.put("SpontaneousRegistration", TASK_ID_SPONTANEOUS_REGISTRATION_RELEASE);
        releaseTasksMap.put("ThirdPartySpontaneousRegistration", TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_RELEASE);
    }

    static {
        abortTasksMap = new HashMap<>();
        abortTasksMap.put("QLFSupplierAssessment", TASK_ID_ASSESSMENT_ABORT);
        abortTasksMap.put("ThirdPartySupplierAssessment", TASK_ID_THIRD_PARTY_ASSESSMENT_ABORT);
        abortTasksMap.put("AssessmentApproval", TASK_ID_APPROVAL_ABORT);
        abortTasksMap.put("QuickRegistration", TASK_ID_QUICK_REGISTRATION_ABORT);
        abortTasksMap.put("ThirdPartyQuickRegistration", TASK_ID_THIRD_PARTY_QUICK_REGISTRATION_ABORT);
        abortTasksMap.put("InvitedRegistration", TASK_ID_INVITED_REGISTRATION_ABORT);
        abortTasksMap.put("ThirdPartyInvitedRegistration", TASK_ID_THIRD_PARTY_INVITED_REGISTRATION_ABORT);
        abortTasksMap.put("SpontaneousRegistration", TASK_ID_SPONTANEOUS_REGISTRATION_ABORT);
        abortTasksMap.put("ThirdPartySpontaneousRegistration", TASK_ID_THIRD_PARTY_SPONTANEOUS_REGISTRATION_ABORT);
    }

    /**
     * Strict lookup: a null from the table becomes StateBusinessException through
     * getCheckedAnswerTaskName. That null can come from an unknown workflow ID, a type without an
     * initiate step, or a null workflowId, since no null key is stored.
     */
    public static String getInitiateTaskName(String workflowId) {
        final String taskName = initiateTasksMap.get(workflowId);
        return getCheckedAnswerTaskName(taskName);
    }

    /* suppress fail fast when taskName doesn't exist */
    public static String tryGetInitiateTaskName(String workflowId) {
        return initiateTasksMap.get(workflowId);
    }

    public static String getInternalAnswerTaskName(String workflowId) {
        final String taskName = internalAnswerTasksMap.get(workflowId);
        return getCheckedAnswerTaskName(taskName);
    }

    /**
     * Returns null instead of throwing for unmapped types, so callers must handle null themselves.
     */
    public static String tryGetInternalAnswerTaskName(String workflowId) {
        return internalAnswerTasksMap.get(workflowId);
    }

    public static String getExternalAnswerTaskName(String workflowId) {
        final String taskName = externalAnswerTasksMap.get(workflowId);
        return getCheckedAnswerTaskName(taskName);
    }

    public static String tryGetExternalAnswerTaskName(String workflowId) {
        return externalAnswerTasksMap.get(workflowId);
    }

    public static String getThirdPartyAnswerTaskName(String workflowId) {
        final String taskName = thirdPartyAnswerTasksMap.get(workflowId);
        return getCheckedAnswerTaskName(taskName);
    }

    public static String tryGetThirdPartyAnswerTaskName(String workflowId) {
        return thirdPartyAnswerTasksMap.get(workflowId);
    }

    public static String getReleaseTaskName(String workflowId) {
        final String taskName = releaseTasksMap.get(workflowId);
        return getCheckedAnswerTaskName(taskName);
    }

    /**
     * True if the task is the release task of any workflow.
     */
    public static boolean isReleaseTask(String taskName) {
        // containsValue walks every entry, so the cost grows with the nine stored values. A null
        // taskName returns false because no null values are stored.
        return releaseTasksMap.containsValue(taskName);
    }

    public static String tryGetReleaseTaskName(String workflowId) {
        return releaseTasksMap.get(workflowId);
    }

    /**
     * Abort lookups go only through this strict path, so an unmapped workflow ID always ends in
     * StateBusinessException.
     */
    public static String getAbortTaskName(String workflowId) {
        final String taskName = abortTasksMap.get(workflowId);
        return getCheckedAnswerTaskName(taskName);
    }

    /**
     * The ID is a non-null constant, so the check inside never throws and this always returns
     * "Approve_Assessment".
     */
    public static String getApproveStepTaskName() {
        final String taskName = TASK_ID_APPROVAL_STEP;
        return getCheckedAnswerTaskName(taskName);
    }

    /**
     * Shared null check behind every strict getter, whatever the task role. The exception carries
     * only the label key, not the workflow ID that failed.
     */
    private static String getCheckedAnswerTaskName(String taskName) {
        if (taskName == null) {
            throw new StateBusinessException(
                    new TranslatableLabel(
                            "qlfTasks.notTaskName",
                            false));
        }
        return taskName;
    }

    /**
     * Same reverse scan as isReleaseTask, but over external-answer values. Internal-answer IDs
     * such as "Personal_Purchaser_Answers" return false.
     */
    public static boolean isExternalAnswerTask(String taskName) {
        return externalAnswerTasksMap.containsValue(taskName);
    }

}
