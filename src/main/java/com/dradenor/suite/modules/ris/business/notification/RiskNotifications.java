/*
 * Holds the event names used for risk notifications as constants, so callers avoid string
 * literals. The groups cover assessment creation, score, activation, deactivation, key data and
 * cancellation, each sent to a recipient role, plus release reminders, release outcomes and
 * auto-start failure. A value passed as an event name reaches the template finder, which compares
 * it with the event name of each non-custom-field template. Renaming a value here therefore stops
 * it matching templates that still hold the old text.
 */
package com.dradenor.suite.modules.ris.business.notification;

/**
 * Class with {@link NotificationTemplate} names constants.<br/>
 * Convenience means in order to avoid string literals in code.
 * 
 */
public class RiskNotifications {

    // Assessment creation
    public static final String ASSESSMENT_CREATED_TO_ADMINISTRATOR = "Assessment_created_to_administrator";
    /**
     * Each group in this section has an administrator, a responsible and a viewer variant, giving
     * one name per recipient role.
     */
    public static final String ASSESSMENT_CREATED_TO_RESPONSIBLE = "Assessment_created_to_responsible";
    public static final String ASSESSMENT_CREATED_TO_VIEWER = "Assessment_created_to_viewer";

    // Assessment changes 
    public static final String ASSESSMENT_SCORE_CHANGED_TO_ADMINISTRATOR = "Assessment_score_changed_to_administrator";
    public static final String ASSESSMENT_SCORE_CHANGED_TO_RESPONSIBLE = "Assessment_score_changed_to_responsible";
    public static final String ASSESSMENT_SCORE_CHANGED_TO_VIEWER = "Assessment_score_changed_to_viewer";

    public static final String ASSESSMENT_ACTIVATED_TO_ADMINISTRATOR = "Assessment_activated_to_administrator";
    public static final String ASSESSMENT_ACTIVATED_TO_RESPONSIBLE = "Assessment_activated_to_responsible";
    public static final String ASSESSMENT_ACTIVATED_TO_VIEWER = "Assessment_activated_to_viewer";

    public static final String ASSESSMENT_DEACTIVATED_TO_ADMINISTRATOR = "Assessment_deactivated_to_administrator";
    public static final String ASSESSMENT_DEACTIVATED_TO_RESPONSIBLE = "Assessment_deactivated_to_responsible";
    public static final String ASSESSMENT_DEACTIVATED_TO_VIEWER = "Assessment_deactivated_to_viewer";

    public static final String ASSESSMENT_KEYDATA_CHANGED_TO_ADMINISTRATOR = "Assessment_keydata_changed_to_administrator";
    public static final String ASSESSMENT_KEYDATA_CHANGED_TO_RESPONSIBLE = "Assessment_keydata_changed_to_responsible";
    public static final String ASSESSMENT_KEYDATA_CHANGED_TO_VIEWER = "Assessment_keydata_changed_to_viewer";

    public static final String ASSESSMENT_CANCELLED_TO_ADMINISTRATOR = "Assessment_cancelled_to_administrator";
    public static final String ASSESSMENT_CANCELLED_TO_RESPONSIBLE = "Assessment_cancelled_to_responsible";
    public static final String ASSESSMENT_CANCELLED_TO_VIEWER = "Assessment_cancelled_to_viewer";
    /**
     * This name has no per-role variants, unlike the cancellation names above it.
     */
    public static final String ASSESSMENT_READY_FOR_RELEASE = "Assessment_ready_for_release";

    // Reminders
    public static final String RELEASE_DUE_DATE_COMING_UP = "Release_due_date_coming_up";
    /**
     * These are the reminder names for an upcoming or overdue release due date.
     */
    public static final String RELEASE_DUE_DATE_OVERDUE = "Release_due_date_overdue";

    public static final String ASSESSMENT_RELEASED = "Assessment_released";
    /**
     * The constant name and its value differ; only the string value is compared with templates.
     */
    public static final String ASSESSMENT_DECLINED = "Assessment_changes_declined";

    /**
     * The capitalization of this value differs from the other names, so refer to the constant
     * rather than retyping the text.
     */
    public static final String AUTO_START_ASSESSMENT_FAILED = "Auto_Start_Assessment_Failed";
    
    /**
     * The private constructor prevents instances; only the static constants are used.
     */
    private RiskNotifications() {
    }
}
