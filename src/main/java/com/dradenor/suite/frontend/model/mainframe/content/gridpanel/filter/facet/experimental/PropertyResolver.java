/*
 * Single-method contract mapping a property string, a reference-only flag and an optional main
 * class to PropertyData.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Optional;

public interface PropertyResolver {

    PropertyData resolveProperty(String property, boolean referenceValueOnly, Optional<Class> mainEntityClass);

}
