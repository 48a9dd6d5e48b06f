/*
 * A variable whose value is the text of a formula, returned unchanged by getValue.
 */
package com.dradenor.suite.kernel.calculation;

public class FormulaVariable extends Variable<String> {

    private final String formula;

    public FormulaVariable(String code, String formula) {
        super(code);
        this.formula = formula;
    }

    @Override
    public String getValue() {
        return formula;
    }
}
