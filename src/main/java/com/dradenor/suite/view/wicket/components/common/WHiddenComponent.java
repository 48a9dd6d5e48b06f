/*
 * Empty component that renders only its body, so its own tag is left out of the output.
 */
package com.dradenor.suite.view.wicket.components.common;

public class WHiddenComponent extends WEmptyComponent {

    public WHiddenComponent(final String wicketId) {
        super(wicketId);
        setRenderBodyOnly(true);
    }
}
