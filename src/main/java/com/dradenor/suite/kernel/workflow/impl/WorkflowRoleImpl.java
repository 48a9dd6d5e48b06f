/*
 * Holds a workflow role as a single identity string, set in the constructor and changeable through
 * the setter.
 */
package com.dradenor.suite.kernel.workflow.impl;

import com.dradenor.suite.kernel.workflow.IWorkflowRole;

public class WorkflowRoleImpl implements IWorkflowRole {

    String identity;

    public WorkflowRoleImpl(String identity) {
        this.identity = identity;
    }

    @Override
    public String getIdentity() {
        return this.identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }


}
