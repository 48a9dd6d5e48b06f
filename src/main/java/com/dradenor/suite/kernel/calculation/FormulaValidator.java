/*
 * Checks a formula in two independent passes. validateSyntax checks that square brackets never
 * nest and are balanced, then rewrites variable codes, has Groovy parse the rewritten text, and
 * rejects comparison or logical characters outside if(...) parts. validateVariables walks the
 * variables a formula refers to and descends into those holding formulas. It marks each code
 * white, red or black to detect dependency cycles. Each failure is a FormulaValidationException
 * with a translatable label.
 */
package com.dradenor.suite.kernel.calculation;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.codehaus.groovy.control.MultipleCompilationErrorsException;

/**
 * Validates formula syntax.
 * <br />
 * Implement formula syntax validation.
 */
public class FormulaValidator implements IFormulaValidator {

    public static final char OPEN_BRACKET = '[';
    public static final char CLOSE_BRACKET = ']';
    /**
     * This is matched as a plain substring, so any occurrence of these two letters, even inside a
     * longer word, starts an if part.
     */
    public static final String IF_STATMENT = "if";
    public static final char OPEN_PARENTHESIS = '(';
    public static final char CLOSE_PARENTHESIS = ')';

    private final VariableHelper variableHelper = new VariableHelper();

    /**
     * These are colour marks for the cycle search. A code absent from the status map is white, a
     * code is red while its formula is being walked, and it turns black once it is finished.
     */
    private static final Boolean BLACK_LABEL = false;
    private static final Boolean RED_LABEL = true;

    private StatelessGroovyShell groovyShell = new GroovyShellCreator().getGroovyShell();

    @Override
    public void validateSyntax(String formula) throws FormulaValidationException {
        // Brackets are checked on the raw formula, before codes are rewritten. Groovy parsing and
        // the operator check see the rewritten text, while parse errors still quote the original.
        validateCodeBrackets(formula);
        String changedFormula = variableHelper.replaceVariables(formula, new VariableTransformer());
        validateFormulaSyntaxUsingGroovy(formula, changedFormula);
        validateLogicalOperators(changedFormula);
    }

    /**
     * logical operators can be only in groovy if-statement
     * @param formula
     */
    private void validateLogicalOperators(String formula) {
        // Any of these characters outside an if part rejects the formula, so a comparison such as
        // a > b passes only inside if(...).
        String logicalOperators = "=><!&|";
        String formulaWithoutIfStatments = deleteIfStatments(formula);

        for (char c : logicalOperators.toCharArray()) {
            if (formulaWithoutIfStatments.indexOf(c) != -1) {
                throw new FormulaValidationException(new TranslatableLabel("formula.validator.exception.logical.operator"));
            }
        }
    }

    private String deleteIfStatments(String formula) {
        // Removes the first if together with its parenthesised condition and recurses until no if
        // remains. Example: for "1+if(a>(b))*2" the counter goes 1, 2, 1, 0, so "if(a>(b))" is cut
        // and the result is "1+*2".
        int ifIndex = formula.indexOf(IF_STATMENT);
        if (ifIndex != -1) {
            int closeParenthesisIndex = findCloseParenthesis(formula, ifIndex);
            return deleteIfStatments(new StringBuilder(formula.substring(0, ifIndex)).append(formula.substring(closeParenthesisIndex + 1))
                .toString());
        } else {
            return formula;
        }
    }

    /**
     * Counts parentheses from the if position and returns the index where the count first returns
     * to zero. An if without such a closing parenthesis throws InfrastructureException rather than
     * a validation error.
     */
    private int findCloseParenthesis(String formula, int ifIndex) {
        int parenthisCounter = 0;
        char[] formulaElementsArray = formula.toCharArray();
        for (int i = ifIndex; i <= formula.length() - 1; i++) {
            char formulaElement = formulaElementsArray[i];
            if (formulaElement == OPEN_PARENTHESIS) {
                parenthisCounter++;
            } else if (formulaElement == CLOSE_PARENTHESIS) {
                parenthisCounter--;
                if (parenthisCounter == 0) {
                    return i;
                }
            }
        }

        throw new InfrastructureException();
    }

    /**
     * Validate number of inner brackets.
     *
     * @param formula
     */
    private void validateCodeBrackets(String formula) {
        // The counter only ever holds 0 or 1 here: a second [ inside brackets, or a ] outside
        // them, throws at once.
        int bracketCounter = 0;
        char[] formulaElementsArray = formula.toCharArray();
        for (int i = 0; i <= formula.length() - 1; i++) {
            char formulaElement = formulaElementsArray[i];
            if (isDoubleCloseBracket(bracketCounter, formulaElement) || isDoubleOpenBracket(bracketCounter, formulaElement)) {
                String errorSubString = buildErrorInfoString(formula, bracketCounter, i);

                throw new FormulaValidationException(
                    new TranslatableLabel("formula.validator.exception.innerbracket").setSubstitutor(new SimpleSubstitutor(formula, errorSubString)),
                                                     new StringBuilder("Incorrect Formula! Now inner brackets allowed in formula - '")
                                                                           .append(formula)
                                                                           .append("'. Maybe you forgot to close bracket ore open a redundant one. Syntax error in - ...")
                                                                           .append(errorSubString)
                                                                           .append("...").toString());
            } else if (formulaElement == OPEN_BRACKET) {
                bracketCounter++;
            } else if (formulaElement == CLOSE_BRACKET) {
                bracketCounter--;
            }
        }
        // A non-zero count at the end means a bracket was left open, as in "[a]+[b".
        if (bracketCounter != 0) {
            throw new FormulaValidationException(new TranslatableLabel("formula.validator.exception.bracketnumber").setSubstitutor(new SimpleSubstitutor(formula)));
        }
    }

    private String buildErrorInfoString(String formula, int bracketCounter, int i) {
        // Builds the error excerpt from the last relevant bracket before position i through the
        // offending character. Example: for "[a]]" at i = 3 the counter is 0, the last ] before it
        // is at 2, and the excerpt is "]]"; for "[a[b]" at i = 2 it is "[a[".
        String preparedFormula = formula.substring(0, i);
        int lastBracketPositionBeforeWrong = bracketCounter == 0 ? preparedFormula.lastIndexOf(CLOSE_BRACKET) : preparedFormula
            .lastIndexOf(OPEN_BRACKET);
        // no earlier bracket: show the formula from its start
        String errorSubString = formula.substring(Math.max(lastBracketPositionBeforeWrong, 0), i + 1);
        return errorSubString;
    }

    private boolean isDoubleOpenBracket(int bracketCounter, char formulaElement) {
        if (bracketCounter == 1 && formulaElement == OPEN_BRACKET) {
            return true;
        }
        return false;
    }

    private boolean isDoubleCloseBracket(int bracketCounter, char formulaElement) {
        if (bracketCounter == 0 && formulaElement == CLOSE_BRACKET) {
            return true;
        }
        return false;
    }

    /**
     * Validate formula on compilation errors. Use Groovy compilation, no calculation.
     *
     * @param originalFormula
     * @param formula
     */
    private void validateFormulaSyntaxUsingGroovy(String originalFormula, String formula) {
        try {
            // Only MultipleCompilationErrorsException is mapped to a validation error; anything
            // else thrown by parse propagates as is.
            groovyShell.parse(formula);
        } catch (MultipleCompilationErrorsException e) {
            throw new FormulaValidationException(new TranslatableLabel("formula.validator.exception").setSubstitutor(new SimpleSubstitutor(originalFormula)),
                                                 new StringBuilder("Incorrect formula! There is multiple compilation errors when groovy trying to parse the formula - '")
                                                                       .append(formula)
                                                                       .append("'.")
                                                                       .toString());
        }
    }

    @Override
    public void validateVariables(String formula, IVariableAccessor variableAccessor) {
        // Starts the cycle search with an empty status map and no parent code; the formula serves
        // as both the initial formula and the current sub-formula.
        validateFormulaVariables(formula, formula, variableAccessor, new HashMap<String, Boolean>(), null);
    }

    /**
     * Replace variable by new value from formula
     * @param variable
     * @param variableAccessor
     * @throws FormulaValidationException
     */
    @Override
    public void validateVariables(FormulaVariable variable, IVariableAccessor variableAccessor) throws FormulaValidationException {
        validateVariables(variable.getValue(), new ReplaceProvidedVariableDecorator(variableAccessor, variable));
    }

    /**
     * Validate formula variables.
     *
     * @param initialFormula
     * @param subFormula
     * @param variableAccessor
     * @param variablesStatus
     * @param previousCode
     * @throws FormulaValidationException
     */
    private void validateFormulaVariables(String initialFormula, String subFormula, IVariableAccessor variableAccessor,
            Map<String, Boolean> variablesStatus, String previousCode) throws FormulaValidationException {
        // Depth-first search: white codes are visited and black ones are skipped. Meeting a red
        // code means the walk has returned to a variable whose formula is still open.
        Set<String> variableCodes = variableHelper.findVariablesCodes(subFormula);
        for (Variable variable : variableAccessor.getVariables(variableCodes)) {
            if (isWhiteLabel(variablesStatus, variable)) {
                if (variableHelper.isFormulaVariable(variable)) {
                    processFormula(initialFormula, variableAccessor, variablesStatus, variable);
                } else {
                    processValue(variablesStatus, variable);
                }
            } else if (isRedLabel(variablesStatus, variable)) {
                // Example: with A = [B]+1 and B = [A]*2, checking A marks A red, descends into B
                // and marks it red, then meets A still red and throws.
                throwCycleException(initialFormula, subFormula, previousCode, variable);
            }
        }
    }

    private void throwCycleException(String initialFormula, String subFormula, String previousCode, Variable variable) {
        throw new FormulaValidationException(
            new TranslatableLabel("formula.validator.exception.cycle").setSubstitutor(new SimpleSubstitutor(variable.getCode(), initialFormula, subFormula, previousCode)),
                                             new StringBuilder("Incorrect Formula! variable with code - '[").append(variable)
                                                                                                            .append("]' in formula - '")
                                                                                                            .append(initialFormula)
                                                                                                            .append("' can contain a cycle dependency! Revealed in inner formula '")
                                                                                                            .append(subFormula)
                                                                                                            .append("' with code - '[")
                                                                                                            .append(previousCode)
                                                                                                            .append("]'.")
                                                                                                            .toString());
    }

    private void processFormula(String initialFormula, IVariableAccessor binding, Map<String, Boolean> variablesStatus, Variable variable) {
        // The code is red before the descent and black only after it returns, so a code met again
        // inside its own descent is a cycle, while a code shared by two sibling branches is not.
        variablesStatus.put(variable.getCode(), RED_LABEL);
        String innerFormula = (String) variable.getValue();
        validateFormulaVariables(initialFormula, innerFormula, binding, variablesStatus, variable.getCode());
        variablesStatus.put(variable.getCode(), BLACK_LABEL);
    }

    private void processValue(Map<String, Boolean> variablesStatus, Variable variable) {
        variablesStatus.put(variable.getCode(), BLACK_LABEL);
    }

    private boolean isRedLabel(Map<String, Boolean> variablesStatus, Variable variable) {
        // Boolean.equals makes an absent code, whose status is null, count as not red.
        return RED_LABEL.equals(variablesStatus.get(variable.getCode()));
    }

    private boolean isWhiteLabel(Map<String, Boolean> variablesStatus, Variable variable) {
        return !variablesStatus.containsKey(variable.getCode());
    }

    /**
     * @see IFormulaValidator#findVariablesCodes(String)
     *
     * @param formula
     */
    @Override
    public Set<String> findVariablesCodes(String formula) {
        return variableHelper.findVariablesCodes(formula);
    }
}
