package com.dradenor.suite.view.controls.base.selectable.multiple;

import com.dradenor.suite.view.controls.base.selectable.CSelectable;

import java.util.List;

/**
 * The anchor interface for multiple selectable controls.
 *
 * @param <V> The underlying value type.
 */
public interface CMultipleSelectable<V> extends CSelectable<List<V>, V> {
}
