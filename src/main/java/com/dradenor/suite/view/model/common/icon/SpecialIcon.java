/*
 * Icons whose names all share the "WEIGHT:" prefix followed by a lower-case tag, e.g. SCORECARD
 * maps to "WEIGHT:full". getName returns that fixed string, and getNameForGrid returns the same
 * one.
 */
package com.dradenor.suite.view.model.common.icon;

import com.dradenor.suite.common.icon.IIcon;

public enum SpecialIcon implements IIcon {

    FINISH("WEIGHT:ok"),
    STOP("WEIGHT:stop"),
    CHAPTER("WEIGHT:chapter"),
    CRITERION("WEIGHT:criterion"),
    SCORECARD("WEIGHT:full"),
    /**
     * The tag is the literal text "null": a non-null string, not a Java null.
     */
    ZERO("WEIGHT:null"),
    TEXT("WEIGHT:text");

    //=========================================================================
    // STATE
    //=========================================================================

    private final String name;

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    private SpecialIcon(String name) {
        this.name = name;
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNameForGrid() {
        return this.getName();
    }

}
