/*
 * Describes a box control for the request logger. It takes the box model from the WBox and renders
 * the box's title, concrete class, mode and expanded flag as one line.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.controls.box.WBox;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;

public class BoxInfo extends ComponentInfo<WBox, IBox> {

    public BoxInfo(final WBox component) {
        super(component, component.getBox(), "box");
    }

    @Override
    protected String represent(final IBox box) {

        // The quoted, translated title comes first and the rest follows in braces, e.g. a
        // collapsed box gives "<title> {class: <impl>, mode: <mode>, expanded: false}".
        return String.format("%s {class: %s, mode: %s, expanded: %s}",
                getQuotedString(formatTranslatableLabel(box.getTitle())), box.getClass().getName(),
                box.getBoxMode(), box.isExpanded());

    }
}
