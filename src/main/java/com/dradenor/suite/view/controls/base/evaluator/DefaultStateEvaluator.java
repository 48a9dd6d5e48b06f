/*
 * Maps a box mode read from a value holder to a control state: a missing mode means ACTIVE, and
 * every other mode goes to a MappingStateEvaluator built with its default mapping.
 */
package com.dradenor.suite.view.controls.base.evaluator;

import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

@SuppressWarnings("serial")
public class DefaultStateEvaluator implements IStateEvaluatorNew
{
    private final MappingStateEvaluator mappingStateEvaluator;

    public DefaultStateEvaluator()
    {
        super();
        mappingStateEvaluator = new MappingStateEvaluator();
    }

    @Override
    public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder)
    {
        final BoxMode boxMode = boxModeHolder.getValue();
        // The null check has to come first because the delegate looks modes up in a
        // ConcurrentHashMap, whose get throws on a null key.
        return boxMode == null ? ControlState.ACTIVE : mappingStateEvaluator.evaluate(boxMode);
    }

}
