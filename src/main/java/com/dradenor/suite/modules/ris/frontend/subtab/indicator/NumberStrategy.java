/*
 * Builds the chapters for number indicators: an answer-definition chapter, then the threshold
 * chapter inherited from NumericStrategy.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.text.number.CNumberField;

class NumberStrategy extends NumericStrategy {
    @Override
    void initialize() {
        installAnswerDefinitionChapter();
        installThresholdDefinitionChapter();
    }

    /**
     * The first column holds the type dropdown and the minimum and maximum fields. The second
     * holds comment options, default value and fractional digits.
     */
    private void installAnswerDefinitionChapter() {
        CMDoubleColumnsChapter<CMControl> answerChapter = initAnswerDefinitionChapter();
        installIndicatorTypeDropDown(answerChapter);
        installNumberField(answerChapter, "indicatorType.minimumValue");
        installNumberField(answerChapter, "indicatorType.maximumValue");

        UIUtil.newColumn(answerChapter);
        installCommentOptionsDropDown(answerChapter);
        // Installed through installNumberField, so this field is registered and follows the
        // fractional-digit setting like the other number fields.
        installDefaultValueField(answerChapter);
        installFractionalDigitsDropDown(answerChapter);
    }

    private void installDefaultValueField(CMAutoControlsContainer<CMControl> container) {
        CNumberField<Number> defaultValueField = installNumberField(container, "indicatorType.defaultValue");
        // The default value must be filled before the form passes validation.
        defaultValueField.setRequired(true);
    }
}
