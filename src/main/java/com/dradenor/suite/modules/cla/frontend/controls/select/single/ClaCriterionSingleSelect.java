/*
 * Single-select control for classification criteria that uses the modal panel bean named in its
 * constructor and offers ClaCriterion entities.
 */
package com.dradenor.suite.modules.cla.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;

/**
 * Implementation of entity single select based on grid panel and model.
 */
public class ClaCriterionSingleSelect extends CEntitySingleSelectImpl<ClaCriterion, NewEntitySingleSelectionModalPanel<ClaCriterion>> {
	
	public ClaCriterionSingleSelect() {
		super("control", "claCriterionSingleSelectModalPanel");
	}

	/**
	 * Reports ClaCriterion as the entity class the base select works with.
	 */
	@Override
	protected Class getTypeOfSelectableObject() {
		return ClaCriterion.class;
	};
}
