/*
 * A participant subtab that completes a spontaneous participant edit on an assessment by running
 * the inherited save hooks around the edit service's finish action.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.ris.business.task.IEditParticipantsService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class EditParticipantsSubTab extends NewParticipantsBoxDecomposed implements ISpontaneousSubTab<Assessment> {

    private IEditParticipantsService editParticipantsService;

    /**
     * The whole sequence shares one Spring transaction when called through a proxy. The store
     * service is handed over before finishManageAction, so the finish works on the participants
     * held by this box, between the before-save and after-save hooks.
     */
    @Transactional
    @Override
    public void processFinish() {
        super.onBeforeSave();
        editParticipantsService.setParticipantService(getParticipantStoreService());
        editParticipantsService.finishManageAction();
        super.onAfterSave();
    }

    @Override
    public IEditParticipantsService getTaskService() {
        return editParticipantsService;
    }

    public void onAfterOpenTask() {
    }

    @Required
    public void setEditParticipantsService(IEditParticipantsService editParticipantsService) {
        this.editParticipantsService = editParticipantsService;
    }
}
