/*
 * Grid panel listing classifications that draws its cells with ClaCellRepresenter. Before any form
 * panel opens, it installs the form panel name map given through
 * setFormPanelNamesForLimitedPermissions.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.WorkflowBasicEntityManageGridPanel;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.model.ClaCellRepresenter;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the ability for a user to render a list of "Classification" entities.
 */
public class ClaAnalyzeClassificationGridPanel extends WorkflowBasicEntityManageGridPanel<ClaClassification> {

    /**
     * Starts as an empty map, so until the setter is called, openFormPanel installs an empty name
     * map.
     */
    private Map<String, String> formPanelNamesForLimitedPermissions = new HashMap<>();

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Registered only after the inherited initialisation has run.
        getGrid().getRepresentersRegistry().add(new ClaCellRepresenter());
    }

    @Override
    protected IMFormPanel openFormPanel(IdEntity object, boolean copy) {
        // Reapplied on every open, so a map set after initialisation still takes effect.
        setFormPanelNames(formPanelNamesForLimitedPermissions);
        return super.openFormPanel(object, copy);
    }

    public void setFormPanelNamesForLimitedPermissions(Map<String, String> formPanelNamesForLimitedPermissions) {
        this.formPanelNamesForLimitedPermissions = formPanelNamesForLimitedPermissions;
    }
}
