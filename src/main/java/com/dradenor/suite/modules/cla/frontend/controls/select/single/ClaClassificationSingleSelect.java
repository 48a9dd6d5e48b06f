/*
 * Single-select control for classifications that names no modal panel bean and offers
 * ClaClassification entities.
 */
package com.dradenor.suite.modules.cla.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.cla.domain.ClaClassification;

public class ClaClassificationSingleSelect extends CEntitySingleSelectImpl<ClaClassification, NewEntitySingleSelectionModalPanel<ClaClassification>> {
	
	public ClaClassificationSingleSelect() {
		super("control", null);
	}

	/**
	 * Tells the base select which entity class it offers.
	 */
	@Override
	protected Class getTypeOfSelectableObject() {
		return ClaClassification.class;
	};

	/**
	 * This is the same form panel the classification multi-select opens for selected entries, so
	 * both controls show a classification in one view.
	 */
	@Override
	public String getInfoButtonFormPanelName() {
		return "classificationResultView";
	}
}
