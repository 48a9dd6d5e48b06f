/*
 * Holds the names of the qlf event types as string constants, each one equal to its own constant
 * name. The class has no instances and no logic.
 */
package com.dradenor.suite.messaging.qlf.bean;

public class QlfEventType {
    public static final String QLF_APPROVAL_UPDATED = "QLF_APPROVAL_UPDATED";
    public static final String QLF_APPROVAL_SYNCHRONIZED_SUCCESS = "QLF_APPROVAL_SYNCHRONIZED_SUCCESS";
    public static final String QLF_APPROVAL_SYNCHRONIZED_FAILURE = "QLF_APPROVAL_SYNCHRONIZED_FAILURE";
    public static final String QLF_INQUIRY_STATUS_CHANGED = "QLF_INQUIRY_STATUS_CHANGED";
    public static final String QLF_3P_ANSWER_PENDING = "QLF_3P_ANSWER_PENDING";
}
