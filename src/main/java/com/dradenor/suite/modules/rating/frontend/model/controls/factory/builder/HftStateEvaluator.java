/*
 * Hides a control in EDIT and VIEW modes while its hard-fact answer is not manually overwritten.
 * Otherwise, and in any other mode, the superclass mapping decides the state.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class HftStateEvaluator extends MappingStateEvaluator {

    private HardFactAnswer hftAnswer;

    /**
     * The answer must be non-null because evaluate reads it in EDIT and VIEW.
     */
    public HftStateEvaluator(HardFactAnswer hftAnswer) {
        this.hftAnswer = hftAnswer;
    }

    @Override
    public CControl.ControlState evaluate(BoxMode mode) {
        if ((mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.VIEW)) && !hftAnswer.isManualOverwrite())
            return CControl.ControlState.INVISIBLE;
        return super.evaluate(mode);
    }
}
