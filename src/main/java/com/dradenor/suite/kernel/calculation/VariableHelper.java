/*
 * Finds bracketed variable references in a formula and rewrites them into Groovy identifiers taken
 * from a VariableTransformer.
 */
package com.dradenor.suite.kernel.calculation;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableHelper {

    /**
     * The pattern is non-greedy, so "[a]+[b]" yields "[a]" and "[b]" rather than one match
     * spanning both.
     */
    protected static final String VARIABLE_REGEX = "\\[.*?\\]";

    protected static final String VARIABLE_WHITESPACE = " ";

    Set<String> findVariablesCodes(String formula) {
        return findVariables(formula, true);
    }

    public Set<String> findVariables(String formula, boolean isNeedExtractCodes) {
        Pattern pattern = Pattern.compile(VARIABLE_REGEX);
        Matcher matcher = pattern.matcher(formula);
        // The set keeps first-seen order and collapses repeats, so each reference appears once.
        Set<String> result = new LinkedHashSet<>();
        while (matcher.find()) {
            String variable;
            if (isNeedExtractCodes) {
                variable = extractCode(matcher.group());
            } else {
                variable = matcher.group();
            }

            result.add(variable);
        }
        return result;
    }

    String replaceVariables(String formula, VariableTransformer variableTransformer) {
        Set<String> oldVariables = findVariables(formula, false);
        String newFormula = formula;
        for (String inputVariable : oldVariables) {
            // Each distinct raw reference is replaced everywhere it occurs. "[A]" and "[a]" are
            // separate matches but share one lower-cased code, so they get one name. The trailing
            // space keeps a following letter or digit from joining the generated name.
            String groovyVariable = variableTransformer.transformToGroovyVariable(extractCode(inputVariable)) + VARIABLE_WHITESPACE;
            newFormula = newFormula.replace(inputVariable, groovyVariable);
        }
        return newFormula;
    }

    public String extractCode(String unpreparedVariable) {
        // Drops the first and last characters, then trims and lower-cases, so "[ Price ]" becomes
        // "price".
        return unpreparedVariable.substring(1, unpreparedVariable.length() - 1).trim().toLowerCase();
    }

    boolean isFormulaVariable(Variable variable) {
        return variable instanceof FormulaVariable;
    }
}
