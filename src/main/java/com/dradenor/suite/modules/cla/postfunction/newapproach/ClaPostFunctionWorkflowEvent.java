/*
 * Defines the create and update workflow events; each reports its enum constant name as its name.
 */
package com.dradenor.suite.modules.cla.postfunction.newapproach;

import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;

public enum ClaPostFunctionWorkflowEvent implements IPostFunctionWorkflowEvent {
    ONCREATE, ONUPDATE;

    @Override
    public String getName() {
        return name();
    }
}
