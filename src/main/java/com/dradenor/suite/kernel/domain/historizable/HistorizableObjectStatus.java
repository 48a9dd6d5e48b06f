package com.dradenor.suite.kernel.domain.historizable;

/**
 * Stored by name through EnumType.STRING, so renaming a constant breaks rows that are already
 * stored.
 */
public enum HistorizableObjectStatus {
	/*
	 * First not released slice of a newly created object
	 */
	FIRST_NOT_RELEASED_SLICE,
	/**
	 * Most recent slice that has not been released yet.
	 */
	LAST_NOT_RELEASED_SLICE,
	LAST_RELEASED_SLICE,
	NOT_AVAILABLE_SLICE
}
