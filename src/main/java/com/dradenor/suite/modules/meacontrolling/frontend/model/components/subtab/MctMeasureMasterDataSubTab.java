/*
 * Reuses the inherited measure master-data form from MctMeasureMasterDataInitiateSubTab, but the
 * sub-tab opens expanded and builds its content only once the form panel has been initialized.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard.MctMeasureMasterDataInitiateSubTab;

/**
 * The subTab content for {@link MctMeasureMasterDataSubTab}.
 */
public class MctMeasureMasterDataSubTab extends MctMeasureMasterDataInitiateSubTab {

	// ----------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ----------------------------------------------------------------------------------

	public MctMeasureMasterDataSubTab() {
		setExpanded(true);
		// Content building waits for the form panel initialization instead of running when the
		// sub-tab is activated.
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
	}

}
