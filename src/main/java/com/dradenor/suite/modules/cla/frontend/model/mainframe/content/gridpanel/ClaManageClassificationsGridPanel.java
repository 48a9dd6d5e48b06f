package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.WorkflowBasicEntityManageGridPanel;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.model.ClaCellRepresenter;

/**
 * Provides the ability for a user to render a list of "Classification" entities.
 */
public class ClaManageClassificationsGridPanel extends WorkflowBasicEntityManageGridPanel<ClaClassification> {

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Registered after the base initialisation so the grid exists when the representer is
        // added.
        getGrid().getRepresentersRegistry().add(new ClaCellRepresenter());
    }
}
