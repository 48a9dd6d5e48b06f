/*
 * Checks whether a scope collection's size fits a Multiplicity; the invalid check is simply its
 * negation.
 */
package com.dradenor.suite.modules.ris.util.scope;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

import java.util.Collection;

public class ScopeMultiplicityUtil {

	public boolean isScopeMultiplicityValid(Collection scope, Multiplicity multiplicity) {
		// A null scope or multiplicity throws NullPointerException.
		Preconditions.checkNotNull(scope);
		Preconditions.checkNotNull(multiplicity);

		// Only the sizes zero and one matter. NONE accepts 0, ONE accepts 0 or 1, ONE_MANDATORY
		// exactly 1, MULTIPLE_MANDATORY anything above 0, and MULTIPLE any size. For example,
		// three organizations checked against ONE give false.
		boolean isNone = scope.isEmpty();
		boolean isOne = scope.size() == 1;

		if (multiplicity == Multiplicity.NONE) {
			return isNone;
		} else if (multiplicity == Multiplicity.ONE) {
			return isNone || isOne;
		} else if (multiplicity == Multiplicity.ONE_MANDATORY) {
			return isOne;
		} else if (multiplicity == Multiplicity.MULTIPLE) {
			return true;
		} else if (multiplicity == Multiplicity.MULTIPLE_MANDATORY) {
			return !isNone;
		}
		// Any multiplicity value not matched above counts as invalid.
		return false;
	}

	public boolean isScopeMultiplicityInvalid(Collection scope, Multiplicity multiplicity) {
		return !isScopeMultiplicityValid(scope, multiplicity);
	}
}
