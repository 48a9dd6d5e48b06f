/*
 * Declares a multi-select dialog layout made of four parts, each placed by role. There is a filter
 * box, a search-result grid, a row of buttons and a selected-result grid. Each setter feeds one
 * part and returns the layout, so calls can be chained.
 */
package com.dradenor.suite.view.controls.select.multi.openable.dialog.layout;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.role.CMRoleDrivenLayout;
import com.dradenor.suite.view.controls.layout.role.IControlRole;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.box.DialogFilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;

import java.util.List;

public interface CMMultiSelectDialogLayout extends CMultiSelectDialogLayout<CMControl>,
		CMRoleDrivenLayout<CMControl, CMMultiSelectDialogLayout.MultiSelectDialogControlRole> {

	/**
	 * Roles under which the four parts are registered; each carries a short fixed name that
	 * getName returns.
	 */
	enum MultiSelectDialogControlRole implements IControlRole {
	    FILTER_BOX("filterbox"),
		SEARCH_RESULT_BOX("searchresult"),
		BUTTONS("navigation"),
		SELECTED_BOX("selectedresult");

	    private final String name;

	    MultiSelectDialogControlRole(final String name) {
	        this.name = name;
	    }

	    @Override
	    public String getName() {
	        return name;
	    }
	}

	CMMultiSelectDialogLayout setFilterBox(DialogFilterBox filterBox);
	
	CMMultiSelectDialogLayout setSearchBox(GridBox searchBox);
	
	/**
	 * In the shown implementation, this clears the button part before adding the given controls,
	 * so each call replaces the earlier buttons.
	 */
	CMMultiSelectDialogLayout setButtons(List<CMControl> buttonControls);
	
	CMMultiSelectDialogLayout setSelectedBox(GridBox selectedBox);
}
