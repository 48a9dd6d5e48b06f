/*
 * Wicket component for widgets; its default model object is the IWidget, which subclasses read
 * through a typed accessor.
 */
package com.dradenor.suite.view.controls.widget;

import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.wicket.components.common.WComponent;

public class WWidget<W extends IWidget> extends WComponent<W> {

    protected WWidget(String wicketId, boolean hasAssociatedMarkup) {
        super(wicketId, hasAssociatedMarkup);
    }

    public WWidget(String wicketId) {
        super(wicketId);
    }

    protected final W getWidget() {
        return (W) getDefaultModelObject();
    }
}
