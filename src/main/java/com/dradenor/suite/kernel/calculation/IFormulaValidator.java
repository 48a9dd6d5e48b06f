package com.dradenor.suite.kernel.calculation;

import java.util.Set;

/**
 * Provide ability to validate formula on correctness of syntax, binding of all variables and applicable of evaluation
 */
public interface IFormulaValidator {

    /**
     * Validate correctness of formula syntax
     * @param formula initial string formula
     * @throws FormulaValidationException if formula has incorrect syntax
     */
    void validateSyntax(String formula) throws FormulaValidationException;

    /**
     * Validate correctness of formula syntax and binding of variables
     * @param formula initial string formula
     * @param accessor variable holder
     * @throws FormulaValidationException if formula has incorrect syntax or not totally binding to provided 'IVariableAccessor'
     */
    void validateVariables(String formula, IVariableAccessor accessor) throws FormulaValidationException;

    /**
     * Validate correctness of formula syntax and binding of variables with replacing value of all of them to specific preferable value
     * @param formula formula variable
     * @param accessor variable holder
     * @throws FormulaValidationException if formula has incorrect syntax or not totally binding to provided 'IVariableAccessor'
     */
    void validateVariables(FormulaVariable formula, IVariableAccessor accessor) throws FormulaValidationException;

    /**
     * @param formula initial string formula
     * @return set of variables, according to this formula. In this case - returned codes of variables in it in lower case
     */
    Set<String> findVariablesCodes(String formula);
}
