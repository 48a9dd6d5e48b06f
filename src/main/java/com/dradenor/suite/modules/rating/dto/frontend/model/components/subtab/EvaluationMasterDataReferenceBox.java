/*
 * Builds a wizard box that edits master data of a rating reference. The box holds a single-column
 * layout, which holds a two-column general information group. That group has a required, read-only
 * code field bound to the object's id and a title field bound to its name. The wizard toolbar
 * callbacks have empty bodies, so next, previous, draft save and cancel clicks do nothing in this
 * box.
 */
package com.dradenor.suite.modules.rating.dto.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.IDtoWizardToolbarButtonHandler;
import com.dradenor.suite.modules.rating.dto.objects.EvaluationMasterDataReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class EvaluationMasterDataReferenceBox extends DtoAbstractDomainObjectBox<EvaluationMasterDataReference> implements IDtoWizardToolbarButtonHandler {

	public EvaluationMasterDataReferenceBox(TranslatableLabel title) {
		super(title);
	}

	public EvaluationMasterDataReferenceBox() {
		super(new TranslatableLabel());
	}

	@Override
	protected void initControlContainer() {
		// The raw cast lets the layout be typed as a container of CMControl. The container is set
		// on the box before any child is added.
		final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		final CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
		generalInfoContainer.setLabelKey("subtab.evaRating.masterData.generalInfoContainer");
		controlsContainer.addControl(generalInfoContainer);

		// Code
		CTextField<String> idField = new CTextFieldImpl();
		idField.setRequired(true);
		// PropertyModel reads and writes the id property of whatever getObject returns at this
		// point, so the object must already be set when initControlContainer runs.
		idField.setModel(new PropertyModel(this.getObject(), "id"));
		idField.addValidators(new IValidator[] { StringValidator.maximumLength(256) });
		generalInfoContainer.addControl(idField);
		// The state evaluator is set after the field is added to the group; the fixed evaluator
		// keeps the code read-only.
		idField.setStateEvaluator(FixedStateEvaluator.READONLY);
		idField.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.code");

		// Title
		CTextField titleField = new CTextFieldImpl();
		titleField.setModel(new PropertyModel(this.getObject(), "name"));
		titleField.addValidators(new IValidator[] { StringValidator.maximumLength(1000) });
		generalInfoContainer.addControl(titleField);
		titleField.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.title");
	}

	@Override
	public void onNextToolbarButtonClick() {

	}

	@Override
	public void onPrevToolbarButtonClick() {

	}

	@Override
	public void onDraftSaveToolbarButtonClick() {

	}

	@Override
	public void onCancelToolbarButtonClick() {

	}
}
