/*
 * Generic fallback info that passes only the component, with null for both the configuration and
 * the label, so all of its text comes from the base class.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;

import org.apache.wicket.Component;

public class SimpleInfo extends ComponentInfo<Component, Object> {

    public SimpleInfo(final Component component) {
        super(component, null, null);
    }
}
