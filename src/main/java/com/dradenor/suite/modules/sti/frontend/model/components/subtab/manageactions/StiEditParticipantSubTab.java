/*
 * Adapts the decomposed new-participants box into a spontaneous sub tab for a strategic
 * importance. On finish it runs the inherited save hooks around the task service's finish call
 * inside one Spring transaction. The service is injected through a setter marked @Required.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.services.manageactions.StiEditParticipantTaskService;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class StiEditParticipantSubTab extends NewParticipantsBoxDecomposed implements ISpontaneousSubTab<StrategicImportance> {

    // service
    private StiEditParticipantTaskService taskService;

    @Override
    @Transactional
    public void processFinish() {
        // The order is before-save hook, then finish with a null argument, then after-save hook.
        // All three run inside the @Transactional boundary, so an exception from any of them rolls
        // back the whole transaction.
        super.onBeforeSave();
        this.taskService.processFinish(null);
        super.onAfterSave();
    }

    @Override
    public StiEditParticipantTaskService getTaskService() {
        return this.taskService;
    }

    @Required
    public void setTaskService(final StiEditParticipantTaskService pTaskService) {
        this.taskService = pTaskService;
    }

    @Override
    public void onAfterOpenTask() {
        // nothing to do
    }

}
