/*
 * Serializable holder for one style string, set either at construction or later. The no-argument
 * constructor leaves the style null. setStyle returns the icon so calls can be chained, e.g. new
 * Icon().setStyle(s).
 */
package com.dradenor.suite.view.model.common.icon;

import java.io.Serializable;

public class Icon implements Serializable {

    //=========================================================================
    // STATE
    //=========================================================================

    private String style;

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    public Icon(String style) {
        // Goes through the setter, so both constructors leave the field in the same state a later
        // setStyle call would.
        this.setStyle(style);
    }

    public Icon() {
        // does nothing
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    public String getStyle() {
        return this.style;
    }

    public Icon setStyle(String style) {
        this.style = style;
        return this;
    }

}
