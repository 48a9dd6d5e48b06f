/*
 * Adds a due date to the task-instance projection for dashboard rows; it is filled from tuple
 * column 10.
 */
package com.dradenor.suite.xwe.obj;

import java.util.Date;

public class DashboardProjectionObject extends TaskInstanceProjectionObject {
    
    Date dueDate;

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

}
