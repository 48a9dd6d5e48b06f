package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;

/** Form panel that gives access to the workflow facade service. */
public interface IWorkflowInformationFormPanel {

    /**
     * Workflow facade used by sub tabs whose form panel implements this interface; they cast the
     * form panel to it.
     */
    IWorkflowFacadeService getWorkflowFacadeService();

}
