/*
 * Applies a Wicket attribute modifier that writes the aspect's inner color value into a grid row's
 * fontColor attribute; because it is temporary, Wicket drops it after one render.
 */
package com.dradenor.suite.view.wicket.components.grid.representation.behavior.row;

import com.dradenor.suite.view.model.components.grid.representation.aspect.FontColorAspect;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

/**
 * Grid row font color behavior.
 */
public class RowFontColorBehavior extends BaseAttributeModifier<String> {

    public RowFontColorBehavior(FontColorAspect aspect) {
        super("fontColor", aspect.getValue().getValue());
    }

    @Override
    public boolean isTemporary() {
        return true;
    }
}
