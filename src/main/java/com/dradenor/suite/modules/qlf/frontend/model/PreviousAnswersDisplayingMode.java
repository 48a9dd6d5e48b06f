/*
 * Lists the modes for displaying previous answers: all, last or none.
 */
package com.dradenor.suite.modules.qlf.frontend.model;

public enum PreviousAnswersDisplayingMode {
	ALL,
	LAST,
	NONE;
}
