package com.dradenor.suite.view.controls.checkbox.group;

import com.dradenor.suite.view.controls.base.selectable.multiple.CMultipleSelectable;

/**
 * Checkbox group for 1:n and n:n relationships.
 * 
 * @param <V>
 *            {@link IOption#getValueObject() Value object} for each
 *            {@link #getOptions() option}
 */
public interface CCheckBoxGroup<V> extends CMultipleSelectable<V> {
}
