/*
 * Behavior that writes a named markup attribute, reporting whether it is isolated and whether its
 * value is a function.
 */
package com.dradenor.suite.view.wicket.behavior;

import org.apache.wicket.behavior.IBehavior;

public interface IAttributeWriter extends IBehavior {

	String getAttributeName();

	boolean isAttributeIsolated();

	boolean isValueAFunction();
}
