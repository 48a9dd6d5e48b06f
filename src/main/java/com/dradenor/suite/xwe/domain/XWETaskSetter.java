package com.dradenor.suite.xwe.domain;

import java.util.Date;

/**
 * Gives code outside the package access to the two package-private setters of XWETaskInstance.
 */
public final class XWETaskSetter {

    // exposes the package-private setter of XWETaskInstance
    public static void setState(XWETaskInstance taskInstance, XWETaskInstanceState state) {
        taskInstance.setTaskState(state);
    }

    // exposes the package-private setter of XWETaskInstance
    public static void setPlannedStartDate(XWETaskInstance taskInstance, Date date) {
        taskInstance.setPlannedStart(date);
    }

}
