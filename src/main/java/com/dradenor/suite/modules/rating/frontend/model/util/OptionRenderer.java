/*
 * Renders every option as the same fixed key, whatever its value, and has that key localized
 * before it is displayed.
 */
package com.dradenor.suite.modules.rating.frontend.model.util;

import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;

public class OptionRenderer<ValueType> extends DefaultOptionRenderer<ValueType> {
    
    private String key;
    
    public OptionRenderer(String key) {
        this.key = key;
        // Turns on localization, so the fixed key is shown as its translation rather than as the
        // raw key.
        setLocalizeDisplayingRepresentation(true);
    }
    
    protected String representForDisplaying(ValueType value) {
        return key;
    }
}
