/*
 * Variant of the multiplicity evaluator that shows read-only controls as inactive instead of
 * read-only.
 */
package com.dradenor.suite.modules.rating.frontend.util.evaluators;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.view.controls.base.CControl;

public class DisabledMultiplicityStateEvaluator extends MultiplicityStateEvaluator {

    public DisabledMultiplicityStateEvaluator(Multiplicity multiplicity, boolean readOnly) {
        super(multiplicity, readOnly);
    }

    @Override
    protected CControl.ControlState getDesiredControlState() {
        return CControl.ControlState.INACTIVE;
    }
}
