/*
 * Distinguishes complex from simple questions; each constant satisfies exactly one predicate.
 */
package com.dradenor.suite.modules.qlf.domain.question.dto;

public enum QLFQuestionType {

	COMPLEX,

	SIMPLE;

	public boolean isComplex() {
		if (this == COMPLEX) {
			return true;
		}
		return false;
	}

	public boolean isSimple() {
		if (this == SIMPLE) {
			return true;
		}
		return false;
	}

}
