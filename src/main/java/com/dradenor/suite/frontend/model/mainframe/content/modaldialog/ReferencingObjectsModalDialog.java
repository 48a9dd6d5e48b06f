/*
 * An input dialog that lists referencing domain objects in a grid of id and entity name, followed
 * by a translatable message. The caller's list is kept as given, while the grid gets wrappers
 * built from it, leaving out any later object whose displayed id repeats an earlier one.
 * getReferencingObjects hands back a new copy, so changing the returned list leaves the stored one
 * alone. The message control reads getMessage lazily, so setMessage changes what it shows later.
 */
package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.simple.AbstractCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.model.Model;

public class ReferencingObjectsModalDialog<BE extends IDomainObject> extends InputDialog
		implements IReferencingObjectsDialog<BE> {

	/**
	 * Holds wrappers, not the domain objects themselves; its column property names match the
	 * wrapper's getId and getEntityName.
	 */
	private AbstractCollectionGrid<ReferencingObjectWrapper> referencingObjectsGrid;
	private TranslatableLabel message = new TranslatableLabel();

	/**
	 * Stored as passed, duplicates included, and not copied.
	 */
	private List<BE> originalReferencingObjects;

	public ReferencingObjectsModalDialog(TranslatableLabel title, List<BE> referencingObjects,
			TranslatableLabel message) {
		super(title);
		setReferencingObjects(referencingObjects);
		setMessage(message);
	}

	public ReferencingObjectsModalDialog(List<BE> referencingObjects, TranslatableLabel message) {
		this(new TranslatableLabel("modalDialog.reference.title"), referencingObjects, message);
	}

	public ReferencingObjectsModalDialog(TranslatableLabel title, List<BE> referencingObjects) {
		this(title, referencingObjects, new TranslatableLabel());
	}

	public ReferencingObjectsModalDialog(List<BE> referencingObjects) {
		this(referencingObjects, new TranslatableLabel());
	}

	@Override
	protected CMAutoControlsContainer<CMControl> createControlsContainer() {
		CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();

		controlsContainer.addControl(createReferencingObjectsGridControl());
		controlsContainer.addControl(createMessageControl());

		return controlsContainer;
	}

	protected CGrid createReferencingObjectsGridControl() {
		// Starts with an empty collection; rows come from setReferencingObjects. Column captions
		// come from a mapper using the simpleTableColumn.reference. prefix.
		referencingObjectsGrid = new SimpleCollectionGrid<>(new String[] { "id", "entityName" }, new ArrayList<>(0),
				new PrefixCaptionMapper("simpleTableColumn.reference."));

		CGrid gridControl = new CGridImpl();
		
		gridControl.setObjectToModel(referencingObjectsGrid);
		return gridControl;
	}

	protected CMControl createMessageControl() {
		CText messageControl = new CTextImpl();
		// An anonymous Model fetches the text through getMessage each time it is read.
		messageControl.setModel(new Model<TranslatableLabel>() {
			@Override
			public TranslatableLabel getObject() {
				return getMessage();
			}
		});
		return messageControl;
	}


	@Override
	public List<BE> getReferencingObjects() {
		return new ArrayList<>(originalReferencingObjects);
	}

	@Override
	public IReferencingObjectsDialog<BE> setReferencingObjects(List<BE> referencingObjects) {
		originalReferencingObjects = referencingObjects;
		// The grid gets the deduplicated wrappers, while originalReferencingObjects keeps every
		// object.
		referencingObjectsGrid.setObjectCollection(generateWrappersForObjects(referencingObjects));
		return this;
	}

	@Override
	public TranslatableLabel getMessage() {
		return message;
	}

	@Override
	public IReferencingObjectsDialog<BE> setMessage(TranslatableLabel message) {
		this.message = message;
		return this;
	}

	// Wraps the objects for the grid, skipping objects whose id was already added
	Collection<ReferencingObjectWrapper> generateWrappersForObjects(List<BE> referencingObjects) {
		// List.contains makes each check linear, so the whole pass is quadratic. Example: objects
		// with ids 7, 7 and 9 give two wrappers, 7 then 9; two historizable objects sharing a
		// history code also collapse into one row, keeping the first one seen.
		List<String> addedObjectsIDs = new ArrayList<>(0);
		Collection<ReferencingObjectWrapper> wrappers = new ArrayList<>(0);
		for (BE curObject : referencingObjects) {
			ReferencingObjectWrapper newWrapper = new ReferencingObjectWrapper(curObject);
			if (!addedObjectsIDs.contains(newWrapper.getId())) {
				addedObjectsIDs.add(newWrapper.getId());
				wrappers.add(newWrapper);
			}
		}
		return wrappers;
	}
}
