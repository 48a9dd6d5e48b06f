/*
 * Labels a button for the request logger. The caller passes both the Wicket component and its
 * button configuration, but only the configuration's translated title ends up in the text.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;

import org.apache.wicket.Component;

public class ButtonInfo extends ComponentInfo<Component, IButton> {

    public ButtonInfo(Component component, IButton configuration) {
        super(component, configuration, "button");
    }

    @Override
    protected String represent(IButton configuration) {
        // No class or other state is added, so two buttons that share a title log the same text.
        return getQuotedString(formatTranslatableLabel(configuration.getTitle()));
    }
}
