/*
 * Font color aspect that clashes with every aspect it is checked against.
 */
package com.dradenor.suite.view.model.components.grid.representation.aspect;

import com.dradenor.suite.view.model.common.color.IColor;

public class FontColorAspect
extends RepresentationAspect<IColor> {

    public FontColorAspect(IColor value) {
        super(value);
    }

    @Override
    protected boolean isCompatibleAmongThemselves() {
        // False short-circuits isCompatibleWith, so even different colors clash.
        return false;
    }

}
