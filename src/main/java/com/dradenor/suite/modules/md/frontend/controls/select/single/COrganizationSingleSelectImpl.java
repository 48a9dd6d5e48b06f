/*
 * Single-select control for organizations: it hands its wicket id and the modal panel name to the
 * generic entity select and declares Organization as the selectable type.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.Organization;

public class COrganizationSingleSelectImpl extends CEntitySingleSelectImpl<Organization, NewEntitySingleSelectionModalPanel<Organization>> {

	public COrganizationSingleSelectImpl(String wicketId) {
		super(wicketId, "organizationSingleSelectModalPanel");
	}

	/**
	 * Uses "control" as the wicket id when none is given.
	 */
	public COrganizationSingleSelectImpl() {
		this("control");
	}

	@Override
	protected Class getTypeOfSelectableObject() {
		return Organization.class;
	}

}
