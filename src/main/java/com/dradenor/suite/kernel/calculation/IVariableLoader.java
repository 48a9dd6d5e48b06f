package com.dradenor.suite.kernel.calculation;

import java.util.Set;

/**
 * Provide ability to load variables by their code
 */
public interface IVariableLoader {

    /**
     * Load variables with defined codes
     * @param variableCodes set of codes of variables in lover case
     * @return set of variables according to this codes
     */
    Set<Variable> loadVariables(Set<String> variableCodes);
}
