/*
 * Labels a checkable control for the request logger by its label text and concrete class. No
 * configuration object is passed, so both values are read straight from the component.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;

import org.apache.wicket.model.IModel;

public class OnValueChangeableComponentInfo extends ComponentInfo<WCheckable, Object> {

    public OnValueChangeableComponentInfo(final WCheckable checkable) {
        super(checkable, null, "on-value-changeable control");
    }

    @Override
    protected String represent(final WCheckable component) {
        final StringBuilder result = new StringBuilder();
        final IModel<String> labelModel = component.getLabel();

        // A control without a label model logs only the class part, e.g. "{class: <impl>}". With a
        // label model, the quoted label text and a space come first.
        if (labelModel != null) {
            result.append(getQuotedString(labelModel.getObject())).append(" ");
        }

        result.append("{class: ").append(component.getClass().getName()).append("}");

        return result.toString();
    }
}
