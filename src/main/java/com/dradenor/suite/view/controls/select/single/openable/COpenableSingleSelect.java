package com.dradenor.suite.view.controls.select.single.openable;

import com.dradenor.suite.view.controls.select.openable.COpenableSelect;
import com.dradenor.suite.view.controls.select.single.CSingleSelect;

/**
 * The openable single select control displays a value and provides a button
 * to allow the user to open a modal panel and select a new value.
 *
 * @param <V> the object type to be held by this control.
 *
 */
public interface COpenableSingleSelect<V> extends CSingleSelect<V>, COpenableSelect<V, V> {
}
