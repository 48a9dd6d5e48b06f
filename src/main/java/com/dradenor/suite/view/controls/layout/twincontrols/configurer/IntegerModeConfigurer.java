/*
 * Sets up a twin layout for numeric input: after the per-control pass it clears the dividing label
 * key, and the pass gives each editable control a minimum-zero validator.
 */
package com.dradenor.suite.view.controls.layout.twincontrols.configurer;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;

import org.apache.wicket.validation.validator.NumberValidator;

public class IntegerModeConfigurer extends AbstractPredefinedModeConfigurer {

    @Override
    public void configureLayout(CMTwinControlsLayout twinLayout) {
        super.configureLayout(twinLayout);
        twinLayout.setDividingLabelKey(null);
    }
    
    @Override
    public void configureControl(CMControl control) {
        super.configureControl(control);
        // Controls that are not CEditable are left unchanged, because addValidators is only
        // reachable through that type.
        if (control instanceof CEditable){
            CEditable editableControl = (CEditable) control;
            editableControl.addValidators(NumberValidator.minimum(0L));
        }
    }

}
