/*
 * Wraps an ITransformation as a grid representation aspect that reports itself compatible among
 * its own instances; cells apply each such aspect in turn to their text.
 */
package com.dradenor.suite.view.model.components.grid.representation.aspect.transformative;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.RepresentationAspect;

public class TransformativeAspect extends RepresentationAspect<ITransformation> {

    public TransformativeAspect(ITransformation value) {
        super(value);
    }

    @Override
    protected boolean isCompatibleAmongThemselves() {
        return true;
    }
}
