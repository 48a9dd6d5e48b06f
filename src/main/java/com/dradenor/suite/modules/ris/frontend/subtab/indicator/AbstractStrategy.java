/*
 * Builds the controls of the indicator master-data subtab for one kind of answer, with each
 * subclass adding its chapters in initialize(). Both the owner subtab and the view model must be
 * set before initialize() runs, because every helper here reads one of them. The indicator-type
 * dropdown is the shared control that drives a type switch: it updates the view model, then asks
 * the owner to rebuild. The chapter helpers attach new chapters to the owner's control container
 * in the order they are called.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.ris.domain.indicator.CommentOptions;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.frontend.IndicatorsTypes;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;

import java.util.Arrays;

/**
 * Base for the answer-type strategies; holds the owner subtab and view model injected through the
 * package-private setters.
 */
abstract class AbstractStrategy {

	private IndicatorMasterDataSubTab owner;
	private IndicatorViewModel viewModel;

	abstract void initialize();

	void installIndicatorTypeDropDown(CMAutoControlsContainer<CMControl> container) {
		final CDropDown<IndicatorsTypes> indicatorTypeDropDown = new CDropDownImpl<>();
		container.addControl(indicatorTypeDropDown);
		indicatorTypeDropDown.setLabelKey("subtab.indicator.answer.indicatorType");
		indicatorTypeDropDown.setAllowedNullSelection(false);
		indicatorTypeDropDown.setAvailableValues(Arrays.asList(IndicatorsTypes.values()));
		// Locks the dropdown when the view model reports the type cannot be edited; the state
		// evaluator set next adds its own rule based on the owner.
		UIUtil.setReadOnlyIfTrue(indicatorTypeDropDown, !viewModel.isIndicatorTypeEditable());
		indicatorTypeDropDown.setStateEvaluator(UIUtil.readOnlyIfNotNewEvaluator(getOwner()));
		// Makes the change command below run as soon as the value changes.
		indicatorTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		indicatorTypeDropDown.setValue(viewModel.getCurrentIndicatorTypeValue());
		indicatorTypeDropDown.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				IndicatorsTypes value = indicatorTypeDropDown.getObjectFromModel();
				// Only reacts to a real change, so re-selecting the current type neither resets
				// the view model nor triggers a rebuild of the subtab.
				if (viewModel.isIndicatorTypeChanged(value)) {
					viewModel.changeIndicatorType(value);
					// The view model is updated first, so the owner rebuilds from the new
					// indicator type.
					getOwner().processAnswerTypeChange();
				}
			}

		});
	}

	CMDoubleColumnsChapter<CMControl> initAnswerDefinitionChapter() {
		return UIUtil.initChapter(getMainContainer(), "subtab.indicator.answer.chapterTitle");
	}

	CMDoubleColumnsChapter<CMControl> initThresholdDefinitionChapter() {
		return UIUtil.initChapter(getMainContainer(), "subtab.indicator.threshold.chapterTitle");
	}

	void installCommentOptionsDropDown(CMAutoControlsContainer<CMControl> container) {
		CDropDown<CommentOptions> commentOptionsDropDown = new CDropDownImpl<>();
		// Binds to the comment options of the indicator's type; null is not offered, so one of the
		// enum values is always selected.
		commentOptionsDropDown.bindToDomainObject("indicatorType.commentOptions");
		commentOptionsDropDown.setAllowedNullSelection(false);
		commentOptionsDropDown.setAvailableValues(Arrays.asList(CommentOptions.values()));
		container.addControl(commentOptionsDropDown);
	}

	void setOwner(IndicatorMasterDataSubTab owner) {
		this.owner = owner;
	}

	void setViewModel(IndicatorViewModel viewModel) {
		this.viewModel = viewModel;
	}

	IndicatorMasterDataSubTab getOwner() {
		return owner;
	}

	CMAutoControlsContainer<CMControl> getMainContainer() {
		// Fails with a NullPointerException if setOwner was not called first.
		return owner.getControlContainer();
	}

	Indicator getIndicator() {
		return viewModel.getIndicator();
	}
}
