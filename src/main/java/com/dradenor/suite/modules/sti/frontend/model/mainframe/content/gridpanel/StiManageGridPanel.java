/*
 * Grid panel for StrategicImportance entities that names a fixed form panel and, after the
 * inherited initialization, registers the same two result representers as the analyze panel.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.WorkflowBasicEntityManageGridPanel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer.StiResultClassIconRepresenter;
import com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer.StiResultPercentageRepresenter;

/** 
 * Sti Manage grid panel.

 */
public class StiManageGridPanel extends WorkflowBasicEntityManageGridPanel<StrategicImportance> {

    @Override
    public String getFormPanelName() {
        // Returns a constant identifier in place of the inherited one, whatever the panel's state.
        return "stiInitiateStrategicImportanceFormPanel";
    }
    
    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        this.getGrid().getRepresentersRegistry().add(new StiResultClassIconRepresenter());
        this.getGrid().getRepresentersRegistry().add(new StiResultPercentageRepresenter());
    }
}
