/*
 * Fills the answer-definition section for number criteria with minimum, maximum, comment options,
 * a required default value and a fractional-digits choice, all bound below criterionType. The
 * minimum, maximum and default fields are collected in a set so that the fractional-digits
 * drop-down can push its precision to every one of them when it changes. The translated-values
 * section gets no controls from this strategy.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCommentOptions;
import com.dradenor.suite.modules.cla.domain.criterion.ClaFractionalDigits;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;

import java.util.Arrays;
import java.util.Set;

/**
 * 
 * Initialization strategy applicable for {@link ClaNumberType}.
 *
 */
public class ClaNumberCriterionInitStrategy extends ClaCriterionInitStrategy {

    /**
     * Holds the number fields created by this instance's initAnswerDefinition; a rebuild creates a
     * new strategy and therefore a new, empty set.
     */
    private Set<CNumberField> numberFields = Sets.newHashSet();

    public ClaNumberCriterionInitStrategy(AbstractDomainObjectSubTab contextSubTab) {
        super(contextSubTab);
    }

    @Override
    public void initAnswerDefinition(CMAutoControlsContainer<CMControl> container) {
        CNumberField<Number> minimumField = new CNumberFieldImpl<Number>();
        minimumField.bindToDomainObject("criterionType.minimum");
        container.addControl((CMControl) minimumField);
        numberFields.add(minimumField);

        CNumberField<Number> maximumField = new CNumberFieldImpl<Number>();
        maximumField.bindToDomainObject("criterionType.maximum");
        container.addControl((CMControl) maximumField);
        numberFields.add(maximumField);

        container.addControl(new CSeparatorImpl());

        CDropDown<ClaCommentOptions> commentOptionsDropDown = new CDropDownImpl<ClaCommentOptions>();
        commentOptionsDropDown.bindToDomainObject("criterionType.commentOptions");
        commentOptionsDropDown.setAllowedNullSelection(false);
        commentOptionsDropDown.setAvailableValues(Arrays.asList(ClaCommentOptions.values()));
        container.addControl(commentOptionsDropDown);

        CNumberField<Number> defaultField = new CNumberFieldImpl<Number>();
        defaultField.bindToDomainObject("criterionType.defaultValue");
        container.addControl((CMControl) defaultField);
        // Only the default value is mandatory; minimum and maximum may stay empty.
        defaultField.setRequired(true);
        numberFields.add(defaultField);

        CDropDown<ClaFractionalDigits> fractionalDigitsDropDown = new CDropDownImpl<ClaFractionalDigits>();
        fractionalDigitsDropDown.bindToDomainObject("criterionType.fractionalDigits");
        fractionalDigitsDropDown.setAllowedNullSelection(false);
        fractionalDigitsDropDown.setAvailableValues(Arrays.asList(ClaFractionalDigits.values()));
        // IMMEDIATELY runs the command below as soon as the selection changes, so the number
        // fields adjust their precision at once.
        fractionalDigitsDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        fractionalDigitsDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // The index of the chosen enum constant is passed as the digit count for every
                // registered number field.
                updateMaxFractionalDigits(fractionalDigitsDropDown.getValue().getIndex());
            }
        });
        container.addControl(fractionalDigitsDropDown);
        // Writes TWO into the model only when no digit count is stored yet.
        if (fractionalDigitsDropDown.getValue() == null) {
            fractionalDigitsDropDown.setObjectToModel(ClaFractionalDigits.TWO);
        }

    }

    /**
     * Applies the same maximum fraction digits to all three number fields, so minimum, maximum and
     * default always accept the same precision after a change.
     */
    private void updateMaxFractionalDigits(Integer maxFractionalDigits) {
        for (CNumberField<Number> field : numberFields) {
            field.setMaximumFractionDigits(maxFractionalDigits);
        }
    }

    /**
     * Number criteria add nothing to the translated-values section, so the container stays empty.
     */
    @Override
    public void initTranslatedValues(CMAutoControlsContainer<CMControl> container) {

    }

}
