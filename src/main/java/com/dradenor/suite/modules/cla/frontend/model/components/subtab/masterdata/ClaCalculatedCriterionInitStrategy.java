/*
 * Sets up master-data subtab controls for a calculated criterion's answer definition.
 * initAnswerDefinition appends a separator, a required formula text field limited to 1000
 * characters and a fractional-digits dropdown offering every ClaFractionalDigits constant. Both
 * fields are bound by property path to the criterion type, while initTranslatedValues adds
 * nothing.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.cla.domain.criterion.ClaFractionalDigits;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import java.util.Arrays;

import org.apache.wicket.validation.validator.StringValidator;

/**
 * Provides initialization strategies of control's set for master data subtab for criterion of type "Calculated property".
 * 
 */
public class ClaCalculatedCriterionInitStrategy extends ClaCriterionInitStrategy {

    /**
     * Upper bound, in characters, enforced by the formula field's maximum-length validator.
     */
    private static final int MAX_FORMULA_LENGTH = 1000;

    public ClaCalculatedCriterionInitStrategy(AbstractDomainObjectSubTab contextSubTab) {
        super(contextSubTab);
    }

    @Override
    public void initAnswerDefinition(CMAutoControlsContainer<CMControl> autoContainer) {
        autoContainer.addControl(new CSeparatorImpl());

        CTextFieldImpl<String> formula = new CTextFieldImpl<>();
        // Binding uses a nested property path, so the edited domain object must expose
        // criterionType with a formula property.
        formula.bindToDomainObject("criterionType.formula");
        formula.addValidators(new StringValidator.MaximumLengthValidator(MAX_FORMULA_LENGTH));
        autoContainer.addControl(formula);
        // An empty formula fails validation, so together with the validator the valid lengths are
        // 1 to 1000 characters.
        formula.setRequired(true);

        // The raw CDropDownImpl is cast to the typed interface, and its element type is held only
        // by the values set below.
        CDropDown<ClaFractionalDigits> fractionalDigits = (CDropDown) new CDropDownImpl();
        fractionalDigits.bindToDomainObject("criterionType.fractionalDigits");
        // Null is not offered, so the user must pick one of the enum constants.
        fractionalDigits.setAllowedNullSelection(false);
        // Every constant is listed, in the order values() returns them.
        fractionalDigits.setAvailableValues(Arrays.asList(ClaFractionalDigits.values()));
        autoContainer.addControl(fractionalDigits);
    }

    @Override
    public void initTranslatedValues(CMAutoControlsContainer<CMControl> autoContainer) {

    }

}
