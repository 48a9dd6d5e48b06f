/*
 * Stateless column data presentation reachable only through the shared INSTANCE, because its
 * constructor is private.
 */
package com.dradenor.suite.view.model.components.grid.representation.data.column;

public class AutoColumnDataPresentation extends BaseColumnDataPresentation {

    public static final AutoColumnDataPresentation INSTANCE = new AutoColumnDataPresentation();

    private AutoColumnDataPresentation() {
    }
}
