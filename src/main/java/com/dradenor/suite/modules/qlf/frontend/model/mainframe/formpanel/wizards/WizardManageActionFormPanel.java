/*
 * Wizard panel for managing an action on an inquiry. When opened, it initializes an optional
 * participant store service with the object and shares it with participant sub tabs and the task
 * service. On finish, pending participant changes are written to the database (if a store is set)
 * before the task service completes the action, all in a method annotated @Transactional.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.services.impl.EditParticipantsServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.ManageActionService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import org.springframework.transaction.annotation.Transactional;

public class WizardManageActionFormPanel extends
		WorkflowWizardDomainObjectFormPanel<BaseInquiry, ManageActionService> implements
        IClassicWizardNextStepFormPanel {
    /**
     * Optional. When null, participant setup and the database update are both skipped.
     */
    IParticipantStoreStatefulService participantStoreStatefullService;

    public IParticipantStoreStatefulService getParticipantStoreStatefullService() {
        return participantStoreStatefullService;
    }

    public void setParticipantStoreStatefullService(IParticipantStoreStatefulService participantStoreStatefullService) {
        this.participantStoreStatefullService = participantStoreStatefullService;
    }

    /**
     * Runs after the base open, so getObject returns the opened object.
     */
    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        setUpParticipantService();
    }

    public WizardManageActionFormPanel(String title) {
        super(title);
	}

	@Transactional
	public void finishManageAction() {
	    // The participant update is written before finishManageAction runs.
	    if (getParticipantStoreStatefullService() != null)
            getParticipantStoreStatefullService().performParticipantsUpdateInDB(true);
		getTaskService().finishManageAction();
	}

    void setUpParticipantService() {
        if (participantStoreStatefullService != null) {
            // The object must implement IParticipantsSupport and the task service must be an
            // EditParticipantsServiceImpl, otherwise these casts throw ClassCastException.
            participantStoreStatefullService.initialize((IParticipantsSupport) getObject());
            for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
                if (subTab instanceof NewParticipantsBoxDecomposed)
                    ((NewParticipantsBoxDecomposed) subTab).setParticipantStoreService(participantStoreStatefullService);
            }
            ((EditParticipantsServiceImpl) getTaskService()).setParticipantStoreService(participantStoreStatefullService);
        }
    }
}
