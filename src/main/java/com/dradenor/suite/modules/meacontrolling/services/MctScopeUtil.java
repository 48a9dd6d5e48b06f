/*
 * Static checks on a Multiplicity value that say whether a scope allows one entry, several
 * entries, is mandatory, or exists at all. Each check is a plain comparison against fixed
 * constants, so a null argument yields false from every check except isSupportScope.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

public class MctScopeUtil {

    public static boolean isSingleScope(Multiplicity scopeType) {
        if (scopeType == Multiplicity.ONE || scopeType == Multiplicity.ONE_MANDATORY) {
            return true;
        }
        return false;
    }

    public static boolean isMultipleScope(Multiplicity scopeType) {
        if (scopeType == Multiplicity.MULTIPLE || scopeType == Multiplicity.MULTIPLE_MANDATORY) {
            return true;
        }
        return false;
    }

    public static boolean isScopeMandatory(Multiplicity scope) {
        if (scope == Multiplicity.ONE_MANDATORY || scope == Multiplicity.MULTIPLE_MANDATORY) {
            return true;
        }
        return false;
    }

    /**
     * This is true for every value other than NONE, including null, so the single, multiple and
     * mandatory variants all count as supported.
     */
    public static boolean isSupportScope(Multiplicity scope) {
        if (scope != Multiplicity.NONE) {
            return true;
        }
        return false;
    }
}
