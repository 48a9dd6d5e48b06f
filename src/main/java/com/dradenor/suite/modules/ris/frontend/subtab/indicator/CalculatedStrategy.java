/*
 * Lays out a calculated indicator: the type dropdown, then a new column holding a required formula
 * field and the fractional-digits dropdown, followed by the threshold chapter. The threshold and
 * fractional-digits helpers are inherited from NumericStrategy.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.text.CTextField;

import org.apache.wicket.validation.validator.StringValidator;

class CalculatedStrategy extends NumericStrategy {

	@Override
	void initialize() {
		installAnswerDefinitionChapter();
		installThresholdDefinitionChapter();
	}

	private void installAnswerDefinitionChapter() {
		CMDoubleColumnsChapter<CMControl> answerDefinitionChapter = initAnswerDefinitionChapter();
		installIndicatorTypeDropDown(answerDefinitionChapter);
		UIUtil.newColumn(answerDefinitionChapter);
		installFormulaField(answerDefinitionChapter);
		installFractionalDigitsDropDown(answerDefinitionChapter);
	}

	/**
	 * The formula is bound to the indicator type's formula property, must be filled in, and is
	 * rejected above 1000 characters.
	 */
	private void installFormulaField(CMAutoControlsContainer<CMControl> container) {
		CTextField<String> formulaField = UIUtil.installTextField(container, "indicatorType.formula");
		formulaField.addValidators(StringValidator.maximumLength(1000));
		formulaField.setRequired(true);
	}

}
