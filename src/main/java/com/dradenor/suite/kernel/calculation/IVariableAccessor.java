package com.dradenor.suite.kernel.calculation;

import java.util.Set;

/**
 * Provide access to variable by codes
 */
public interface IVariableAccessor {
    /**
     * Return all variables according to this codes
     * @param codes set of codes of variables in lover case
     * @return set of variables according to this codes
     */
    Set<Variable> getVariables(Set<String> codes);
}
