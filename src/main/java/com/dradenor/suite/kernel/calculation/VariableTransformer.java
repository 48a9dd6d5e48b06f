/*
 * Gives each lower-cased code a Groovy name made of VARIABLE_PREFIX and a per-instance counter,
 * and returns that same name on later requests. For example, Price, qty, PRICE get suffixes 0, 1,
 * 0. GroovyShellCreator's variable checker requires this prefix.
 */
package com.dradenor.suite.kernel.calculation;

import java.util.HashMap;
import java.util.Map;

public class VariableTransformer {

    public static final String VARIABLE_PREFIX = "com_dradenor_suite_formula_$variable_";

    private final Map<String, String> transformationMap = new HashMap<>();

    private int sequence = 0;

    public String transformToGroovyVariable(String code) {
        String codeInLowerCase = code.toLowerCase();
        if(!transformationMap.containsKey(codeInLowerCase)) {
            transformationMap.put(codeInLowerCase, VARIABLE_PREFIX + (sequence++));
        }
        return transformationMap.get(codeInLowerCase);
    }

    @Override
    public String toString() {
        return "VariableTransformer{" +
                "transformationMap=" + transformationMap +
                ", sequence=" + sequence +
                '}';
    }
}
