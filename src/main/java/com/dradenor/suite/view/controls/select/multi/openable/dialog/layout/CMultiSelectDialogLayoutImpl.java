/*
 * Builds the dialog layout by creating its four child controls once, in the constructor, and
 * registering each under its role. The setters later only push new model objects into the two
 * grids and the filter box, or swap the contents of the button container. So the child instances
 * stay the same for the layout's whole life, and getSelectedBoxControl always returns the grid
 * registered at construction.
 */
package com.dradenor.suite.view.controls.select.multi.openable.dialog.layout;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.box.filter.CFilterBox;
import com.dradenor.suite.view.controls.box.filter.CFilterBoxImpl;
import com.dradenor.suite.view.controls.box.grid.CGridBox;
import com.dradenor.suite.view.controls.box.grid.CGridBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.role.CRoleDrivenLayoutImpl;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.box.DialogFilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import java.util.List;

public class CMultiSelectDialogLayoutImpl
		extends CRoleDrivenLayoutImpl<CMMultiSelectDialogLayout.MultiSelectDialogControlRole>
		implements CMMultiSelectDialogLayout {

	private final CFilterBox filterBoxControl;

	private final CGridBox searchBoxControl;

	private final CMAutoControlsContainer<CMControl> buttonsContainer;

	private final CGridBox selectedBoxControl;

	public CMultiSelectDialogLayoutImpl() {
		// The default id is "control", the same id the filter box is given.
		this("control");
	}

	public CMultiSelectDialogLayoutImpl(final String wicketId) {
		super(wicketId, DojoType.SELECT_LAYOUT.getName());

		// Each child is created and then registered at once, so every role is filled before any
		// setter can run.
		filterBoxControl = new CFilterBoxImpl("control", DojoType.FILTER_PANEL.getName());
		addControl(filterBoxControl, MultiSelectDialogControlRole.FILTER_BOX);

		searchBoxControl = new CGridBoxImpl();
		addControl(searchBoxControl, MultiSelectDialogControlRole.SEARCH_RESULT_BOX);

		buttonsContainer = new CAutoControlsContainerImpl<CMControl>(null) {
		};
		addControl(buttonsContainer, MultiSelectDialogControlRole.BUTTONS);

		selectedBoxControl = new CGridBoxImpl();
		addControl(selectedBoxControl, MultiSelectDialogControlRole.SELECTED_BOX);
	}

	@Override
	public CMMultiSelectDialogLayout setFilterBox(final DialogFilterBox filterBox) {
		// Only the model object changes; the filter box control itself is never replaced.
		filterBoxControl.setObjectToModel(filterBox);
		return this;
	}

	@Override
	public CMMultiSelectDialogLayout setSearchBox(final GridBox searchBox) {
		searchBoxControl.setObjectToModel(searchBox);
		return this;
	}

	@Override
	public CMMultiSelectDialogLayout setButtons(final List<CMControl> buttonControls) {
		// The container is cleared first so that repeated calls replace the buttons instead of
		// appending to them; an empty list leaves it with no buttons.
		buttonsContainer.removeAllControls();
		buttonsContainer.addControls(buttonControls);
		return this;
	}

	@Override
	public CMMultiSelectDialogLayout setSelectedBox(final GridBox selectedBox) {
		selectedBoxControl.setObjectToModel(selectedBox);
		return this;
	}

	/**
	 * Exposes the selected-result grid control itself, not its model object, for callers that need
	 * to work on the control.
	 */
	public final CGridBox getSelectedBoxControl() {
		return selectedBoxControl;
	}
}
