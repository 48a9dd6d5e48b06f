/*
 * Abstract base that stores the width, height and alt label of an image descriptor, leaving
 * getData to subclasses. Width and height start null. The alt starts as a TranslatableLabel built
 * with no arguments. Each setter returns the descriptor so calls can be chained.
 */
package com.dradenor.suite.view.model.common.image.descriptor;

import com.dradenor.suite.common.translation.TranslatableLabel;

public abstract class BaseImageDescriptor implements IImageDescriptor {

    //=========================================================================
    // STATE
    //=========================================================================

    private Integer width;
    private Integer height;
    private TranslatableLabel alt;

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    public BaseImageDescriptor() {
        // Gives the alt a default, so getAlt is non-null unless setAlt is later passed null.
        alt    = new TranslatableLabel();
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    public BaseImageDescriptor setWidth(Integer width) {
        this.width = width;
        return this;
    }

    @Override
    public Integer getWidth() {
        return width;
    }

    /**
     * Setters return this base type, so chaining from a subclass loses the subclass's own methods
     * unless the result is cast.
     */
    public BaseImageDescriptor setHeight(Integer height) {
        this.height = height;
        return this;
    }

    @Override
    public Integer getHeight() {
        return height;
    }

    public BaseImageDescriptor setAlt(TranslatableLabel alt) {
        this.alt = alt;
        return this;
    }

    @Override
    public TranslatableLabel getAlt() {
        return alt;
    }

}
