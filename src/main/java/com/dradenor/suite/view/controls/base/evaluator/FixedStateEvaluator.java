package com.dradenor.suite.view.controls.base.evaluator;

import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.model.common.mode.BoxMode;

/**
 * An evaluator that always returns a specific state. 
 */
@SuppressWarnings("serial")
public final class FixedStateEvaluator implements IStateEvaluator
{
    /**
     * An evaluator that always returns {@link ControlState#READONLY}.
     */
    public static final FixedStateEvaluator READONLY = new FixedStateEvaluator(ControlState.READONLY);

    /**
     * An evaluator that always returns {@link ControlState#INVISIBLE}.
     */
    public static final FixedStateEvaluator INVISIBLE = new FixedStateEvaluator(ControlState.INVISIBLE);

    /**
     * An evaluator that always returns {@link ControlState#INACTIVE}.
     */
    public static final FixedStateEvaluator INACTIVE = new FixedStateEvaluator(ControlState.INACTIVE);

    /**
     * Set once by the private constructor; only the three shared constants above can exist.
     */
    private ControlState state;

    private FixedStateEvaluator(ControlState state)
    {
        this.state = state;
    }

    /**
     * The mode argument is ignored, so even a null mode returns the fixed state.
     */
    @Override
    public ControlState evaluate(BoxMode mode)
    {
        return state;
    }
}
