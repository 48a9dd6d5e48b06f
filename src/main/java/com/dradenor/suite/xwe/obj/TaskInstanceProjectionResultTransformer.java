/*
 * Converts Hibernate query result tuples into projection objects. transformTuple asks the subclass
 * for an empty object, then applyTupleToProjectionObject fills it from fixed tuple positions.
 * Subclasses extend the mapping by calling super first and then reading further columns.
 */
package com.dradenor.suite.xwe.obj;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.hibernate.transform.BasicTransformerAdapter;

public abstract class TaskInstanceProjectionResultTransformer<O extends TaskInstanceProjectionObject> extends BasicTransformerAdapter {

    /**
     * Aliases are ignored, so columns are matched by position only. A class name that cannot be
     * loaded turns that row into null in the results instead of aborting the query.
     */
    public Object transformTuple(Object[] tuple, String[] aliases) {
        O obj = createTaskInstanceProjectionObject();
        try {
            applyTupleToProjectionObject(obj, tuple);
            return obj;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    protected abstract O createTaskInstanceProjectionObject();

    protected void applyTupleToProjectionObject(O obj, Object[] tuple) throws ClassNotFoundException {
        obj.setId((Long) tuple[0]);
        obj.setTaskLabel((String) tuple[1]);
        obj.setTaskName((String) tuple[2]);
        // The linked object is optional and depends on its class name column. The workflow object
        // below has no such guard, so a null class name there makes Class.forName throw.
        if (tuple[4] != null) {
            obj.setLinkedObject(new IdClassPair((Long) tuple[3], Class.forName((String) tuple[4])));
        }
        obj.setWorkflowObject(new IdClassPair((Long) tuple[5], Class.forName((String) tuple[6])));
        obj.setProcessId((Long) tuple[7]);
        obj.setProcessClassName((String) tuple[8]);
        obj.setModule((String) tuple[9]);
    }

}
