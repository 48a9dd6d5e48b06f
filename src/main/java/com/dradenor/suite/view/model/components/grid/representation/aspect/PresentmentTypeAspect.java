/*
 * Picks text, image or both; isCompatibleWith always yields false, so ONLY_COMPATIBLE rejects a
 * newcomer and SUPPRESS_INCOMPATIBLE evicts all earlier ones.
 */
package com.dradenor.suite.view.model.components.grid.representation.aspect;

public class PresentmentTypeAspect extends RepresentationAspect<PresentmentTypeAspect.PresentmentType> {

    public static enum PresentmentType {
        TEXT, IMAGE, IMAGE_TEXT
    }

    public PresentmentTypeAspect(PresentmentType value) {
        super(value);
    }

    @Override
    protected boolean isCompatibleAmongThemselves() {
        return false;
    }

}
