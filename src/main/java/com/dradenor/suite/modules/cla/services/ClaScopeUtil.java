/*
 * Classifies scope multiplicities: ONE and ONE_MANDATORY count as single, and ONE_MANDATORY and
 * MULTIPLE_MANDATORY as mandatory; any other value, null included, gives false.
 */
package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

public class ClaScopeUtil {

    public static boolean isSingleScope(Multiplicity scopeType) {
        return scopeType == Multiplicity.ONE || scopeType == Multiplicity.ONE_MANDATORY;
    }

    public static boolean isScopeMandatory(Multiplicity scope) {
        return scope == Multiplicity.ONE_MANDATORY || scope == Multiplicity.MULTIPLE_MANDATORY;
    }
}
