/*
 * Process view panel for StrategicImportance that supplies the STI workflow facade to workflow
 * information and hides the copy button.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.AbstractSimpleProcessViewFormPanel;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.IWorkflowInformationFormPanel;

import org.springframework.beans.factory.annotation.Autowired;

public class StiSimpleProcessViewFormPanel extends AbstractSimpleProcessViewFormPanel<StrategicImportance> implements IWorkflowInformationFormPanel {

    @Autowired
    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    @Override
    public IWorkflowFacadeService getWorkflowFacadeService() {
        // The facade is looked up from the factory on every call with the fixed key "STI"; nothing
        // is cached here.
        return workflowFacadeServiceFactory.getWorkflowFacadeService("STI");
    }

    @Override
    protected boolean isCopyButtonVisible() {
        // Copying is never offered from this view.
        return false;
    }
}
