/*
 * Maps query tuples to DashboardProjectionObject by reusing the base mapping for columns 0 to 9
 * and then reading the due date from column 10. That column must hold a Date or be null.
 */
package com.dradenor.suite.xwe.obj;

import java.util.Date;

public class DashboardProjectionObjectResultTransformer extends TaskInstanceProjectionResultTransformer<DashboardProjectionObject> {

    @Override
    protected DashboardProjectionObject createTaskInstanceProjectionObject() {
        return new DashboardProjectionObject();
    }

    @Override
    protected void applyTupleToProjectionObject(DashboardProjectionObject obj, Object[] tuple) throws ClassNotFoundException {
        super.applyTupleToProjectionObject(obj, tuple);
        obj.setDueDate((Date) tuple[10]);
    }

}
