/*
 * Form panel for bulk-upgrading classification scorecards. onInit sets the panel object to the
 * given DTO, or to a new empty one when none is given. It hands that object to the bulk action
 * processor only if the processor has no DTO yet, so an existing processor DTO is kept.
 * onAfterInit then sets the title and prepares the box modes. getEntity supplies the static
 * metadata entity for ClaClassification.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.bulk.ClaBulkUpgradeScorecardDTO;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;

public class ClaWizardBulkUpgradeScorecardFormPanel
        extends WorkflowWizardBulkActionFormPanel<ClaBulkUpgradeScorecardDTO> {

    public ClaWizardBulkUpgradeScorecardFormPanel() {
        super("cla.bulkaction.upgrade.title");
    }

    @Override
    public void onInit(ClaBulkUpgradeScorecardDTO dto) {
        if (dto != null) {
            setObject(dto);
        } else {
            ClaBulkUpgradeScorecardDTO actionDTO = new ClaBulkUpgradeScorecardDTO();
            setObject(actionDTO);
        }

        if (getBulkActionProcessor().getBulkDTO() == null) {
            getBulkActionProcessor().setBulkDTO(getObject());
        }
    }

    public void onAfterInit() {
        setTitle(new TranslatableLabel("cla.bulkaction.upgrade.title"));
        prepareBoxesModes();
    }

    public IEntity getEntity() {
        IEntity entity = MetadataUtil.getStaticEntityByClass(ClaClassification.class);
        // The assert runs only when assertions are enabled; otherwise a missing entity is returned
        // as null.
        assert entity != null;
        return entity;
    }
}
