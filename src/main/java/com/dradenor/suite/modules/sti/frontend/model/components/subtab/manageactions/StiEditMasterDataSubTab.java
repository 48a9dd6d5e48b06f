/*
 * Reuses the strategic importance master data sub tab in edit mode as a spontaneous sub tab.
 * Finishing is delegated to an injected StiEditMasterDataTaskService, which Spring must set before
 * processFinish is called.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab.manageactions;

import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.model.components.subtab.StrategicImportanceMasterDataSubTab;
import com.dradenor.suite.modules.sti.services.manageactions.StiEditMasterDataTaskService;

import org.springframework.beans.factory.annotation.Required;

public class StiEditMasterDataSubTab extends StrategicImportanceMasterDataSubTab implements
        ISpontaneousSubTab<StrategicImportance> {

    // service
    private StiEditMasterDataTaskService taskService;

    public StiEditMasterDataSubTab(final boolean isNew) {
        super(isNew);
        // Switches the inherited sub tab into master data editing as soon as it is constructed.
        setEditMDAction(true);
    }

    @Override
    public void processFinish() {
        // Finishes the task with a null argument.
        taskService.processFinish(null);
    }

    @Override
    public StiEditMasterDataTaskService getTaskService() {
        return taskService;
    }

    @Override
    public void onAfterOpenTask() {
        // nothing to do
    }

    @Required
    public void setTaskService(final StiEditMasterDataTaskService pTaskService) {
        this.taskService = pTaskService;
    }

}
