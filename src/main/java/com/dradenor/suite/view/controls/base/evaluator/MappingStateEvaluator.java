package com.dradenor.suite.view.controls.base.evaluator;

import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An evaluator that operates based on a mapping specified during its construction. It can be used as a base for specific evaluators (just inherit them). 
 */
public class MappingStateEvaluator implements IStateEvaluator
{
    /**
     * Sized to the number of box modes; a ConcurrentHashMap rejects null keys and values, so the
     * mapping cannot contain them.
     */
    private final Map<BoxMode, ControlState> statesMap;

    /**
     * Creates a new instance having a given mapping.
     * @param statesMap a mapping to be used.
     */
    public MappingStateEvaluator(Map<BoxMode, ControlState> statesMap)
    {
        super();
        // The given map is copied, so later changes to it do not affect this evaluator; a null key
        // or value in it throws.
        this.statesMap = new ConcurrentHashMap<BoxMode, ControlState>(BoxMode.values().length);
        this.statesMap.putAll(statesMap);
    }
    
    /**
     * Creates a new instance using the default mapping.
     */
    public MappingStateEvaluator()
    {
        this.statesMap = new ConcurrentHashMap<BoxMode, ControlState>(BoxMode.values().length);
        // Called from the constructor, so an overriding subclass runs before its own fields are
        // initialized and must not rely on them.
        initStatesMap(statesMap);
    }
    
    /**
     * Default mapping initialization. Can be overridden in order to change behavior.
     * @param statesMap a map to be initialized
     */
    protected void initStatesMap(Map<BoxMode, ControlState> statesMap)
    {
        statesMap.put(BoxMode.NONE, ControlState.ACTIVE);
        statesMap.put(BoxMode.VIEW, ControlState.READONLY);
        statesMap.put(BoxMode.EDIT, ControlState.ACTIVE);
        statesMap.put(BoxMode.EDIT_SUSPENDED, ControlState.READONLY);
    }
    
    /**
     * Returns null for a mode with no entry; a null mode throws because the map does not accept
     * null keys.
     */
    @Override
    public ControlState evaluate(BoxMode mode)
    {
        return statesMap.get(mode); 
    }

}
