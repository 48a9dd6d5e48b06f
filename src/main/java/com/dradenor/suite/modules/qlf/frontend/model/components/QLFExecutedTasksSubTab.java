/*
 * Shows the executed workflow tasks of an inquiry in a box that starts collapsed and builds its
 * content lazily. The content is built either on the first expand or whenever the sub tab is
 * activated, and each path then clears the expand command so a later expand does not rebuild it
 * through that command. It also holds an injected external account service for subclasses.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowExecutedTasksSubTab;

import org.springframework.beans.factory.annotation.Autowired;

public class QLFExecutedTasksSubTab<T extends AbstractInquiry> extends WorkflowExecutedTasksSubTab {

    @Autowired
    protected ExternalAccountServiceImpl externalAccountService;

    public QLFExecutedTasksSubTab() {
        setExpanded(false);
        // Content initialization is set to manual activation, so the controls are not built when
        // the tab is created.
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        // Runs once on the first expand. It builds the controls, reapplies the current box mode so
        // the new controls take it on, and then removes itself.
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                setOnExpandCommand(null);
            }
        });
    }

    /**
     * Activation builds the content the same way as the first expand and clears the expand
     * command. Each call to onActivate runs initControlContainer again.
     */
    @Override
    public void onActivate() {
        initControlContainer();
        setBoxMode(getBoxMode());
        setOnExpandCommand(null);
    }
}
