package com.dradenor.suite.kernel.calculation;

import java.math.BigDecimal;

/**
 * Provide possibility of formula calculating on the base of ability to request variable by 'IVariableAccessor' instances
 */
public interface IFormulaCalculator {

    /**
     * Return result of concrete formula evaluation
     * @param formula initial string formula
     * @param variableAccessor variable holder
     * @return calculated result
     * @throws FormulaCalculationException if problem during calculation happened
     * @throws FormulaValidationException if formula is invalid
     */
    BigDecimal calculate(String formula, MapBasedVariableAccessor variableAccessor) throws FormulaCalculationException;

    /**
     * Return result of concrete formula evaluation
     * @param formula initial string formula
     * @param variableAccessor variable holder
     * @param scale round precision (number of digits after the comma)
     * @return calculated result
     * @throws FormulaCalculationException if problem during calculation happened
     * @throws FormulaValidationException if formula is invalid
     */
    BigDecimal calculate(String formula, MapBasedVariableAccessor variableAccessor, int scale) throws FormulaCalculationException;

}
