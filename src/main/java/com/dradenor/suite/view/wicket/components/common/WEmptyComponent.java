/*
 * Plain web component built from a wicket id alone, with no model.
 */
package com.dradenor.suite.view.wicket.components.common;

import org.apache.wicket.markup.html.WebComponent;

public class WEmptyComponent extends WebComponent {

    public WEmptyComponent(final String wicketId) {
        super(wicketId);
    }

}
