/*
 * Completes an edit of an assessment's master data. The tab builds its content once the form panel
 * has initialized. On finish, it hands its scope-changed flag to the injected edit service, which
 * then completes the action.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.ris.business.task.IEditMasterDataService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import org.springframework.beans.factory.annotation.Required;

public class EditMasterDataSubTab extends AssessmentMasterDataSubTab implements ISpontaneousSubTab<Assessment> {

    private IEditMasterDataService editMasterDataService;

    public EditMasterDataSubTab() {
        setExpanded(true);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
    }

    public void onAfterOpenTask() {
    }

    @Override
    public void processFinish() {
        // The flag must reach the service before finishManageAction so that the finish runs with
        // the current scope state.
        editMasterDataService.setScopeChanged(isScopeChanged());
        editMasterDataService.finishManageAction();
    }

    @Override
    public ITaskService<Assessment> getTaskService() {
        return editMasterDataService;

    }

    /**
     * Mandatory injection; getTaskService returns this same service instance.
     */
    @Required
    public void setEditMasterDataService(IEditMasterDataService editMasterDataService) {
        this.editMasterDataService = editMasterDataService;
    }
}
