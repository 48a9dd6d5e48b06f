/*
 * Holds variables that the caller adds through setVariable, keyed by lower-cased code, and returns
 * them for the requested codes, failing on any code that has no entry.
 */
package com.dradenor.suite.kernel.calculation;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 'IVariableAccessor' implementation that based on the filed manually map of codes to variables
 */
public class MapBasedVariableAccessor implements IVariableAccessor {

    private final Map<String, Variable> codeVariableMap = new HashMap<>();

    protected MapBasedVariableAccessor() {
    }

    /**
     * Codes holding a bracket are refused because VariableHelper marks codes in a formula with
     * brackets, so such a code could never be matched. Setting a code that already exists replaces
     * the earlier variable.
     */
    public void setVariable(Variable variable) {
        String code = variable.getCode();
        if (!code.contains("[") && !code.contains("]"))
            codeVariableMap.put(code.toLowerCase(), variable);
        else
            throw new FormulaValidationException(new TranslatableLabel("formula.validator.bad.code"));
    }

    @Override
    public Set<Variable> getVariables(Set<String> codes) {
        Set<Variable> variables = new HashSet<>();
        for (String code : codes) {
            Variable variable = codeVariableMap.get(code.toLowerCase());
            // The first unbound code aborts the whole call with a FormulaValidationException
            // naming that code, so a partial set is never returned.
            if(variable == null)
                throw new FormulaValidationException(
                        new TranslatableLabel("formula.validator.exception.nobinding")
                                .setSubstitutor(new SimpleSubstitutor(new String[]{code})),
                        "Incorrect formula! No value found for variable with this code - '[" + code + "]'");
            variables.add(variable);
        }
        return variables;
    }

    @Override
    public String toString() {
        return "Variables { " +
                "codeVariableMap = " + codeVariableMap +
                " }";
    }
}
