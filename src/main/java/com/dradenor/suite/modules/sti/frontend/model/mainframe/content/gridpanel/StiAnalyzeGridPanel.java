/*
 * Grid panel for StrategicImportance entities that adds a result-class icon representer and a
 * result-percentage representer to its grid's representer registry once the inherited
 * initialization has run.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.WorkflowBasicEntityManageGridPanel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer.StiResultClassIconRepresenter;
import com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer.StiResultPercentageRepresenter;

/** 
 * Sti analyze grid panel.
 *
 */
public class StiAnalyzeGridPanel extends WorkflowBasicEntityManageGridPanel<StrategicImportance> {

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Registration comes after super.onAfterInit so the inherited setup runs first, and each
        // call adds two new representer instances to the registry.
        this.getGrid().getRepresentersRegistry().add(new StiResultClassIconRepresenter());
        this.getGrid().getRepresentersRegistry().add(new StiResultPercentageRepresenter());
    }
}
