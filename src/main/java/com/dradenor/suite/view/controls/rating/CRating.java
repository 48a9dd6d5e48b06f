package com.dradenor.suite.view.controls.rating;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;

/**
 * Control which is used for rating objects.
 *
 * @param <V> type of the value which user can choose.
 */
public interface CRating<V> extends CSingleSelectable<V> {
}
