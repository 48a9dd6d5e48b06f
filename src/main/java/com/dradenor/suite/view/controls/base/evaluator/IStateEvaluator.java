package com.dradenor.suite.view.controls.base.evaluator;

import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.model.common.mode.BoxMode;

/**
 * An evaluator that returns a state of an UI-component based on the box mode.
 * 
 */
public interface IStateEvaluator extends IEvaluator<BoxMode, ControlState>
{
    /**
     * Implementations may return null, as the void and mapping evaluators do for unmapped or
     * ignored modes.
     */
    @Override
    ControlState evaluate(BoxMode mode);
}
