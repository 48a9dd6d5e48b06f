/*
 * Single-select control for material groups, opening the modal panel named
 * "materialGroupSingleSelectModalPanel" and reporting MaterialGroup as the class of the objects it
 * selects.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

public class CMaterialGroupSingleSelectImpl extends CEntitySingleSelectImpl<MaterialGroup, NewEntitySingleSelectionModalPanel<MaterialGroup>> {

	public CMaterialGroupSingleSelectImpl(String wicketId) {
		super(wicketId, "materialGroupSingleSelectModalPanel");
	}

	/**
	 * Defaults the wicket id to "control", so the control can be built without naming it.
	 */
	public CMaterialGroupSingleSelectImpl() {
		this("control");
	}

	@Override
	protected Class getTypeOfSelectableObject() {
		return MaterialGroup.class;
	}

}
