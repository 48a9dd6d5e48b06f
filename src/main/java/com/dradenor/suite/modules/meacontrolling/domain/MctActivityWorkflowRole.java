package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.modules.participant.IWorkflowRole;

/**
 * Workflow role for pre-defined relationship of MCT-Activity to Account.
 */
public enum MctActivityWorkflowRole implements IWorkflowRole {
    /**
     * The id string matches the constant name; code that maps by id depends on it.
     */
    RESPONSIBLE("RESPONSIBLE");

    private String id;

    private MctActivityWorkflowRole(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
