/*
 * Turns a value into the display string a select control shows; it is Serializable so it can be
 * kept inside the component that holds it.
 */
package com.dradenor.suite.view.controls.select.representer;

import java.io.Serializable;

public interface IValueRepresenter<V> extends Serializable {
	String getRepresentation(V value);
}
