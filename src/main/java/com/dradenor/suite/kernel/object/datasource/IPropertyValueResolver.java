/*
 * Callback that returns the value of a named property for a given object.
 */
package com.dradenor.suite.kernel.object.datasource;

public interface IPropertyValueResolver {
	Object resolveValue(Object object, String propertyName);
}
