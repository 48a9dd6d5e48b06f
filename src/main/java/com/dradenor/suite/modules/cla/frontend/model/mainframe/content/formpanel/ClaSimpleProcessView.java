/*
 * A workflow process view for classifications. It builds its title from the object's code and name
 * and looks up the workflow facade service by the configured module name. After sub-tab setup, it
 * connects the participants sub-tab to the participant store of that tab's own task service. The
 * factory and module name are both required setters and must be set before
 * getWorkflowFacadeService is called.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.AbstractSimpleProcessViewFormPanel;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.participant.ClaParticipantsSpontaneousSubTabDecomposed;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaOptionParticipantsTaskServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.IWorkflowInformationFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import org.springframework.beans.factory.annotation.Required;

public class ClaSimpleProcessView <DO extends ClaClassification> extends AbstractSimpleProcessViewFormPanel<DO>
        implements IWorkflowInformationFormPanel {

    private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    private String workflowModuleName;

    public ClaSimpleProcessView() {
        super();
        setTitle(new TranslatableLabel("formPanel.cla.classification.process.view.title"));
    }

    /**
     * The title is computed from the current object on every call, not from the label set in the
     * constructor. For example, code "C1" and name "Alpha" give "C1, Alpha". A null name gives
     * "C1", and no object gives an empty title. The false flag is passed with the literal text.
     */
    public TranslatableLabel getTitle() {
        String title = "";
        if (getObject() != null) {
            title = getObject().getName() == null ? getObject().getCode() : getObject().getCode() + ", " + getObject().getName();
        }
        return new TranslatableLabel(title, false);
    }

    /**
     * Resolved anew from the factory on each call using workflowModuleName.
     */
    public IWorkflowFacadeService getWorkflowFacadeService() {
        return workflowFacadeServiceFactory.getWorkflowFacadeService(workflowModuleName);
    }

    @Required
    public void setWorkflowFacadeServiceFactory(WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
        this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
    }

    @Required
    public void setWorkflowModuleName(String workflowModuleName) {
        this.workflowModuleName = workflowModuleName;
    }

    protected boolean isCopyButtonVisible() {
        return false;
    }

    protected boolean isPrintButtonVisible() {
        return false;
    }

    @Override
    protected void initSubTabs() {
        // The parent creates the sub-tabs first, so the loop below has tabs to inspect.
        super.initSubTabs();

        for( IMSubTab subTab :getSubTabContainer().getSubTabs() ) {

            // Only the first spontaneous participants sub-tab is wired; the loop stops after it.
            if( subTab instanceof ClaParticipantsSpontaneousSubTabDecomposed ) {
                ((ClaParticipantsSpontaneousSubTabDecomposed) subTab).setParticipantStoreService(((ClaOptionParticipantsTaskServiceImpl) ((ClaParticipantsSpontaneousSubTabDecomposed) subTab).getTaskService()).getParticipantStoreStatefullService());
                break;
            }

        }


    }
}
