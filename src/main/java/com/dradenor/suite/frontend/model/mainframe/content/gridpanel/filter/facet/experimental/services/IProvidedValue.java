/*
 * A facet value that pairs its display text with its underlying typed value.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services;

public interface IProvidedValue <X> {

    public String getPresentation();

    public X getValue();
}
