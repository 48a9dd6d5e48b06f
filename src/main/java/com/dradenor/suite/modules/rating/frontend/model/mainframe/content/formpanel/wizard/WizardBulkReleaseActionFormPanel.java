/*
 * Runs the bulk release wizard for ratings. onInit binds a given or new DTO to the form, and to
 * the processor when it has none. onAfterInit sets the title and prepares box modes. Clicking any
 * button but Cancel while the select sub-tab is edited validates the selected objects through the
 * bulk action service.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAReleaseActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions.BulkActionAssignSelectEVASubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.util.Set;

public class WizardBulkReleaseActionFormPanel extends WorkflowWizardBulkActionFormPanel<BulkEVAReleaseActionDTO> {
    
    public WizardBulkReleaseActionFormPanel() {
    }
    
    public WizardBulkReleaseActionFormPanel(TranslatableLabel title) {
        super(title);
    }
    
    public IEntity getEntity() {
        IEntity entity = MetadataUtil.getStaticEntityByClass(Rating.class);
        // Throws NullPointerException when no static entity is known for Rating.
        Preconditions.checkNotNull(entity);
        return entity;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onInit(BulkEVAReleaseActionDTO domainObject) {
        // A null argument gets a blank DTO, so getObject is non-null afterwards.
        if (domainObject != null) {
            setObject(domainObject);
        } else {
            BulkEVAReleaseActionDTO actionDTO = new BulkEVAReleaseActionDTO();
            setObject(actionDTO);
        }
        // An existing DTO on the processor is kept rather than replaced by this form's object.
        if (getBulkActionProcessor().getBulkDTO() == null) {
            getBulkActionProcessor().setBulkDTO(getObject());
        }
    }
    
    @SuppressWarnings("rawtypes")
    public void onAfterInit() {
        setTitle(new TranslatableLabel("wizard.bulkaction.release.formpanel.title"));
        // The fixed release title is set before the boxes' modes are prepared.
        prepareBoxesModes();
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        IMSubTab selectedSubTab = getEditingBox();
        if (selectedSubTab instanceof BulkActionAssignSelectEVASubTab) {
            // Cancel skips validation, so the wizard can be left even when the selection would not
            // pass.
            if (!(toolbarButton instanceof CancelToolbarButton)) {
                Set bulkObjects = getBulkActionProcessor().getBulkObjects();
                getBulkActionProcessor().getBulkActionService().validateInputObjects(bulkObjects);
            }
        }
    }

}
