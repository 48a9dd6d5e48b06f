/*
 * Background color aspect whose isCompatibleWith always yields false, so ONLY_COMPATIBLE stores
 * reject a second one and SUPPRESS_INCOMPATIBLE evicts earlier ones.
 */
package com.dradenor.suite.view.model.components.grid.representation.aspect;

import com.dradenor.suite.view.model.common.color.IColor;

public class BackgroundColorAspect extends RepresentationAspect<IColor> {

    public BackgroundColorAspect(IColor value) {
        super(value);
    }

    @Override
    protected boolean isCompatibleAmongThemselves() {
        return false;
    }

}
