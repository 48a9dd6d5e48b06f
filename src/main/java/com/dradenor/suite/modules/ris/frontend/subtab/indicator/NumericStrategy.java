/*
 * Shared base for strategies whose answers are numbers. It builds the threshold chapter and a
 * fractional-digits dropdown. It also records every number field created through
 * installNumberField, so that a change in the dropdown sets the chosen digit count on all recorded
 * fields, across chapters. Fields created any other way are not recorded and keep their own digit
 * setting.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.ris.domain.indicator.FractionalDigits;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.text.number.CNumberField;

import java.util.Arrays;
import java.util.List;

abstract class NumericStrategy extends AbstractStrategy {

    /**
     * Filled only by installNumberField and read by updateMaxFractionalDigits.
     */
    private List<CNumberField> numberFields = Lists.newArrayList();

    /**
     * Fields are laid out in the order minimum tolerance, minimum target, maximum target, maximum
     * tolerance.
     */
    void installThresholdDefinitionChapter() {
        CMDoubleColumnsChapter<CMControl> thresholdChapter = initThresholdDefinitionChapter();
        installNumberField(thresholdChapter, "indicatorType.minTolerance");
        installNumberField(thresholdChapter, "indicatorType.minTarget");
        installNumberField(thresholdChapter, "indicatorType.maxTarget");
        installNumberField(thresholdChapter, "indicatorType.maxTolerance");
    }

    void installFractionalDigitsDropDown(CMAutoControlsContainer<CMControl> container) {
        final CDropDown<FractionalDigits> dropDown = new CDropDownImpl<>();

        dropDown.bindToDomainObject("indicatorType.fractionalDigits");
        // Null selection is disallowed, so the change command can call getValue() on the selected
        // value without a null check.
        dropDown.setAllowedNullSelection(false);
        dropDown.setAvailableValues(Arrays.asList(FractionalDigits.values()));
        // IMMEDIATELY makes the command react to each selection instead of waiting for a later
        // processing moment.
        dropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        dropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // Uses the integer digit count held by the chosen FractionalDigits constant.
                updateMaxFractionalDigits(dropDown.getValue().getValue());
            }
        });

        container.addControl(dropDown);
        // Preselects TWO after the dropdown is added to the container.
        dropDown.setValue(FractionalDigits.TWO);
    }

    CNumberField<Number> installNumberField(CMAutoControlsContainer<CMControl> container, String fieldName) {
        CNumberField<Number> field = UIUtil.installNumberField(container, fieldName);
        numberFields.add(field);
        return field;
    }

    /**
     * Applies the count to every field recorded so far, including fields in other chapters.
     */
    private void updateMaxFractionalDigits(Integer maxFractionalDigits) {
        for (CNumberField<?> field : numberFields) {
            field.setMaximumFractionDigits(maxFractionalDigits);
        }
    }
}
