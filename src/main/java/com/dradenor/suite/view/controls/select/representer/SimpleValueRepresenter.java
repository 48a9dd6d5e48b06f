/*
 * Represents a value by its toString result, and returns null rather than failing when the value
 * is null.
 */
package com.dradenor.suite.view.controls.select.representer;

public class SimpleValueRepresenter<V> implements IValueRepresenter<V> {

	@Override
	public String getRepresentation(final V value) {
		return value != null ? value.toString() : null;
	}
}
