package com.dradenor.suite.view.controls.base.selectable.single;

import com.dradenor.suite.view.controls.base.selectable.CSelectable;

/**
 * Base interface for controls that represent single selectable set of options.
 *
 * @param <V> type of value stored in options and selectable
 */
public interface CSingleSelectable<V> extends CSelectable<V, V> {

	/**
	 * Whether an option with a null value may be offered and chosen; when true, an empty choice is
	 * added to the options.
	 */
	boolean isAllowedNullSelection();

	CSingleSelectable<V> setAllowedNullSelection(boolean allowedNullSelection);

}
