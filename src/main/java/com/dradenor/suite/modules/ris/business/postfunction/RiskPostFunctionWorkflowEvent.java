/*
 * Names the two workflow events, creation and update, under which risk post functions can be
 * triggered.
 */
package com.dradenor.suite.modules.ris.business.postfunction;

import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;

public enum RiskPostFunctionWorkflowEvent implements IPostFunctionWorkflowEvent {
    ON_CREATE,
    ON_UPDATE;

    @Override
    public String getName() {
        // The event name is the constant's own name, e.g. "ON_CREATE".
        return name();
    }
}
