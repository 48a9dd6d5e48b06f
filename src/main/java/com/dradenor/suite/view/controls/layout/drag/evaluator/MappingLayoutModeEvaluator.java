/*
 * Resolves a layout mode for a box mode by a plain map lookup. The map is filled either from a
 * caller's map or from the default table below.
 */
package com.dradenor.suite.view.controls.layout.drag.evaluator;

import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MappingLayoutModeEvaluator implements ILayoutModeEvaluator {

    /**
     * Copies the caller's entries into this evaluator's own map, so a null key or value makes the
     * concurrent map throw.
     */
    public MappingLayoutModeEvaluator(Map<BoxMode, LayoutMode> layoutModesMap) {
        this.layoutModesMap.putAll(layoutModesMap);
    }

    public MappingLayoutModeEvaluator() {
        initLayoutModesMap(layoutModesMap);
    }

    /**
     * In the default table, suspended editing maps to no layout mode and the other modes map to
     * their namesakes. Subclasses may override it, but it runs from the constructor, before their
     * own fields are set.
     */
    protected void initLayoutModesMap(Map<BoxMode, LayoutMode> layoutModesMap) {
        layoutModesMap.put(BoxMode.NONE, LayoutMode.NONE);

        layoutModesMap.put(BoxMode.VIEW, LayoutMode.VIEW);
        layoutModesMap.put(BoxMode.EDIT, LayoutMode.EDIT);

        layoutModesMap.put(BoxMode.EDIT_SUSPENDED, LayoutMode.NONE);
    }

    @Override
    public LayoutMode evaluate(BoxMode boxMode) {
        // Returns null for a mode that has no entry, and throws on a null argument because the
        // concurrent map rejects null keys.
        return layoutModesMap.get(boxMode);
    }
    private final Map<BoxMode, LayoutMode> layoutModesMap = new ConcurrentHashMap<BoxMode, LayoutMode>(BoxMode.values().length);
}
