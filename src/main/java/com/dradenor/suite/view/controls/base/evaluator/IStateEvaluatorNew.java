package com.dradenor.suite.view.controls.base.evaluator;

import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

/**
 * An evaluator that returns a state of an UI-component based on the box mode.
 *
 */
public interface IStateEvaluatorNew extends IEvaluator<IValueHolder<BoxMode>, ControlState> {

    /**
     * Takes a holder rather than a mode so the mode is read at evaluation time; the holder itself
     * must not be null.
     */
    @Override
    ControlState evaluate(IValueHolder<BoxMode> boxModeHolder);
}
