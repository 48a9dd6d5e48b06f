/*
 * Extends the referencing-objects dialog with a required true/false radio group that asks whether
 * to move children to a valid parent or to mark the whole tree as deleted. createControlsContainer
 * lets the parent build its grid and message first, then appends the radio group. It also keeps
 * the group in a field that shouldMoveChildren reads, so that method needs the container to exist.
 */
package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.Model;

public class InteractingReferencingObjectsModalDialog<BE extends DomainObject> extends ReferencingObjectsModalDialog<BE>
		implements IInteractingReferencingObjectsDialog<BE> {

	/**
	 * Null until createControlsContainer runs.
	 */
	private CEditable<Boolean> shouldMoveChildrenControl;

	public InteractingReferencingObjectsModalDialog(TranslatableLabel title, List<BE> referencingObjects,
			TranslatableLabel message) {
		super(title, referencingObjects, message);
	}

	/**
	 * Defaults the title to the reference title key; the shorter constructors chain down to the
	 * three-argument one.
	 */
	public InteractingReferencingObjectsModalDialog(List<BE> referencingObjects, TranslatableLabel message) {
		this(new TranslatableLabel("modalDialog.reference.title"), referencingObjects, message);
	}

	public InteractingReferencingObjectsModalDialog(TranslatableLabel title, List<BE> referencingObjects) {
		this(title, referencingObjects, new TranslatableLabel());
	}

	public InteractingReferencingObjectsModalDialog(List<BE> referencingObjects) {
		this(referencingObjects, new TranslatableLabel());
	}

	@Override
	protected CMAutoControlsContainer<CMControl> createControlsContainer() {
		// Taking the parent's container keeps the grid and message ahead of the radio group.
		CMAutoControlsContainer<CMControl> controlsContainer = super.createControlsContainer();

		shouldMoveChildrenControl = createShouldMoveChildrenControl();
		

		controlsContainer.addControl(shouldMoveChildrenControl);
		return controlsContainer;
	}

	protected CEditable<Boolean> createShouldMoveChildrenControl() {
		CRadioGroup<Boolean> result = new CRadioGroupImpl();
		result.setLabelKey("choose.type");
		result.setAvailableValues(Arrays.asList(true, false));
		// true renders with the move-children-to-valid-parent key and false with the
		// mark-whole-tree key.
		result.setValueRenderer(new BooleanOptionRenderer(
			"modalDialog.reference.button.markAsDeletedCurrentMoveChildrenToValidParent",// true
			"modalDialog.reference.button.markAsDeletedAllTree"));
		// Preset to true, so without a choice shouldMoveChildren returns true.
		result.setModel(new Model<>(true));
		result.setRequired(true);
		return result;
	}

	@Override
	public boolean shouldMoveChildren() {
		return shouldMoveChildrenControl.getObjectFromModel();
	}
}
