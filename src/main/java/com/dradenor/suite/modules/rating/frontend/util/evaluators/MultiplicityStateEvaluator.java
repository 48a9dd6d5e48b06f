/*
 * Decides a control's state from a multiplicity and a read-only flag before falling back to the
 * inherited mode-based mapping. Subclasses change only the state used when read-only.
 */
package com.dradenor.suite.modules.rating.frontend.util.evaluators;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class MultiplicityStateEvaluator extends MappingStateEvaluator {

    private Multiplicity multiplicity;
    private boolean readOnly;

    /**
     * Without the flag, the control is never forced read-only.
     */
    public MultiplicityStateEvaluator(Multiplicity multiplicity) {
        this.multiplicity = multiplicity;
        this.readOnly = false;
    }

    public MultiplicityStateEvaluator(Multiplicity multiplicity, boolean readOnly) {
        this.multiplicity = multiplicity;
        this.readOnly = readOnly;
    }

    @Override
    public CControl.ControlState evaluate(BoxMode mode) {
        // NONE is checked before readOnly, so a control with no allowed value stays invisible even
        // when read-only. A null multiplicity is not NONE and falls through.
        if (Multiplicity.NONE.equals(multiplicity)) {
            return CControl.ControlState.INVISIBLE;
        } else if (readOnly) {
            return getDesiredControlState();
        } else {
            return super.evaluate(mode);
        }
    }

    /**
     * Hook used only in the read-only case; subclasses override it to show a different state.
     */
    protected CControl.ControlState getDesiredControlState() {
        return CControl.ControlState.READONLY;
    }
}
