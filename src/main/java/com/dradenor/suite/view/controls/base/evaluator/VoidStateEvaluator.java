package com.dradenor.suite.view.controls.base.evaluator;

import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.model.common.mode.BoxMode;

/**
 * An evaluator that always returns {@code null}. It is a 'blank' object for cases when you don't want to evaluate state at all. 
 */
@SuppressWarnings("serial")
public class VoidStateEvaluator implements IStateEvaluator
{
    /**
     * Callers must handle the null result as "no state decided".
     */
    @Override
    public ControlState evaluate(BoxMode mode)
    {
        return null;
    }
}
