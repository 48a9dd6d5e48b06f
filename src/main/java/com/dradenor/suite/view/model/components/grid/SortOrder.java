/*
 * Sort state of a header item; DEFAULT names NONE.
 */
package com.dradenor.suite.view.model.components.grid;

import java.io.Serializable;

public enum SortOrder implements Serializable {
	NONE, ASCENDING, DESCENDING;
	
	/**
	 * An alias of NONE, so DEFAULT == NONE is true.
	 */
	public static final SortOrder DEFAULT = NONE;
}
