/*
 * Activities sub-tab preset for wizard use: it opens in edit mode and fills its content only after
 * the form panel has been initialized.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.MctMeasureActivitiesSubTab;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class MctMeasureActivitiesManageSubTab extends MctMeasureActivitiesSubTab {

	public MctMeasureActivitiesManageSubTab() {
		super();
		setBoxMode(BoxMode.EDIT);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
	}
}
