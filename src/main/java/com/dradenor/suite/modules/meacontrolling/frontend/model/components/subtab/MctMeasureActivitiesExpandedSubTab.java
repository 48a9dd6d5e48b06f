/*
 * Activities sub-tab variant that opens expanded and builds its content right after the form panel
 * is initialized. It overrides the collapsed, manual-activation defaults that the superclass
 * constructor sets first.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;

/**
 * Represents MctMeasure management page tab with activities grid.
 */
public class MctMeasureActivitiesExpandedSubTab extends MctMeasureActivitiesSubTab {
    public MctMeasureActivitiesExpandedSubTab() {
        setExpanded(true);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
    }
}
