/*
 * Reuses the rating role-assignment sub-tab inside the bulk assignment wizard, taking its rating
 * and role-person dependencies from the wizard's BulkEVAAssignActionDTO instead of from its own
 * object. It is visible only when the DTO says roles must be assigned. After its controls are
 * built, it lets the bulk panel enable evaluator assignment on them.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAAssignActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAAssignRolesSubTab;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkAssignActionFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import java.util.Set;

public class BulkActionAssignRolesSubTab extends EVAAssignRolesSubTab {

    /**
     * Never returns null: when the DTO or its rating is missing, it returns a new empty Rating,
     * and a different instance on each call.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Rating getObject() {

        Rating rating = getRatingFromBulkDTO();

        if (rating != null) {
            return rating;
        }
        return new Rating();
    }

    @Override
    public boolean isVisible() {
        return isScorecardTemplatePresent();
    }

    @Override
    public void initSubTabData() {
        //Sub tab data is only initialized when a questionnaire is present
        if (getObject() != null && getObject().getQuestionnaire() != null) {
            super.initSubTabData();
        }
    }

    @Override
    protected boolean isWizardFormPanel() {
        return true;
    }

    @Override
    protected void initControlContainer() {
        super.initControlContainer();
        defineExternalRatingType(getControlContainer());
    }

    /**
     * Read from the DTO rather than from the rating, so the form panel must hold a
     * BulkEVAAssignActionDTO or the casts throw.
     */
    @Override
    protected Set<EvaluationRolePersonDependency> getEvaluationRolePersonDependencies() {
        BulkEVAAssignActionDTO bulkAssignActionDTO = ((BulkEVAAssignActionDTO) ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getObject());
        return bulkAssignActionDTO.getEvaluationRolePersonDependency();
    }

    /**
     * Returns null when the panel has no DTO or the DTO has no rating; getObject substitutes a
     * fresh Rating in that case.
     */
    private Rating getRatingFromBulkDTO() {

        Rating rating = null;
        BulkEVAAssignActionDTO bulkAssignActionDTO = ((BulkEVAAssignActionDTO) ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getObject());

        if (bulkAssignActionDTO != null && bulkAssignActionDTO.getRating() != null) {
            rating = bulkAssignActionDTO.getRating();
        }
        return rating;
    }

    /**
     * False for a missing DTO; otherwise the DTO's isAssignRolesNeeds flag.
     */
    private boolean isScorecardTemplatePresent() {

        BulkEVAAssignActionDTO bulkAssignActionDTO = ((BulkEVAAssignActionDTO) ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getObject());
        boolean isTemplate = false;
        if (bulkAssignActionDTO != null && bulkAssignActionDTO.isAssignRolesNeeds()) {
            isTemplate = true;
        }
        return isTemplate;
    }

    /**
     * Only a WizardBulkAssignActionFormPanel is asked to enable evaluator assignment; for any
     * other panel, nothing happens.
     */
    private void defineExternalRatingType(IMControlContainer container) {
        IDomainObjectFormPanel ratingIDomainObjectFormPanel = getFormPanel();
        if (ratingIDomainObjectFormPanel instanceof WizardBulkAssignActionFormPanel) {
            WizardBulkAssignActionFormPanel bulkFormPanel = (WizardBulkAssignActionFormPanel) ratingIDomainObjectFormPanel;
            bulkFormPanel.allowAssignEvaluators((CControl) container);
        }
    }
}
