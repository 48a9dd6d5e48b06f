package com.dradenor.suite.kernel.calculation;

import java.util.Set;

/**
 * Decorator for IVariableAccessor. If decorator's variable code is contained in requested codes, then return decorator's
 * variable instead of IVariableAccessor's variable
 */
public class ReplaceProvidedVariableDecorator implements IVariableAccessor {
    private final IVariableAccessor variableAccessor;
    private final FormulaVariable variable;

    public ReplaceProvidedVariableDecorator(IVariableAccessor variableAccessor, FormulaVariable variable) {
        this.variableAccessor = variableAccessor;
        this.variable = variable;
    }

    /**
     * Requested codes must already be lower case to match. When the code is matched it is removed
     * from the caller's set, and the wrapped accessor never sees it.
     */
    @Override
    public Set<Variable> getVariables(Set<String> codes) {
        String variableCode = variable.getCode().toLowerCase();
        if (codes.contains(variableCode)) {
            codes.remove(variableCode);
            Set<Variable> variables = variableAccessor.getVariables(codes);
            variables.add(variable);
            return variables;
        } else {
            return variableAccessor.getVariables(codes);
        }
    }
}
