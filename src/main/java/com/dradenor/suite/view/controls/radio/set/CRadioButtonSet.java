package com.dradenor.suite.view.controls.radio.set;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;

/**
 * Control which enables user to choose from set of possibilities, listed directly on the page.
 *
 * @param <V> type of the value which user can choose.
 */
public interface CRadioButtonSet<V> extends CSingleSelectable<V> {
}
