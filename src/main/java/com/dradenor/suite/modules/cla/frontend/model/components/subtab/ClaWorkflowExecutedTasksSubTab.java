/*
 * Shows a workflow's executed tasks inside a CLA view, starting collapsed and built only on manual
 * activation. The controls are built on the first expand or on onActivate, whichever comes first.
 * The expand command then clears itself, so later expands do not build the controls again.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowExecutedTasksSubTab;

public class ClaWorkflowExecutedTasksSubTab extends WorkflowExecutedTasksSubTab {

    public ClaWorkflowExecutedTasksSubTab() {
        super();
        setExpanded(false);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                setOnExpandCommand(null);
            }
        });
    }

    public void onActivate() {
        initControlContainer();
        setBoxMode(getBoxMode());
        setOnExpandCommand(null);
    }
}
