/*
 * Evaluates a user formula to a BigDecimal by binding its variables, rewriting variable codes into
 * Groovy names and running the rewritten text in a Groovy shell. Variables that themselves hold
 * formulas are calculated first, recursively at scale 6, and their results are stored back into
 * the accessor as numbers. Handled evaluation and conversion failures become
 * FormulaCalculationException with an untranslated label. A missing property is the exception: it
 * is logged in detail and rethrown unchanged.
 */
package com.dradenor.suite.kernel.calculation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import groovy.lang.Binding;
import groovy.lang.MissingPropertyException;

import java.math.BigDecimal;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * Calculate any user formula.
 */
public class FormulaCalculator implements IFormulaCalculator {

    private static final Logger log = Log.getLogger(FormulaCalculator.class);

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final VariableHelper variableHelper = new VariableHelper();

    private StatelessGroovyShell groovyShell = new GroovyShellCreator().getGroovyShell();

    @Override
    public BigDecimal calculate(String formula, MapBasedVariableAccessor binding) throws FormulaCalculationException {
        // Uses a default scale of two decimal places for the result.
        return calculate(formula, binding, 2);
    }

    @Override
    public BigDecimal calculate(String formula, MapBasedVariableAccessor variableAccessor, int scale) throws FormulaCalculationException {
        // Each call gets a fresh transformer, and the same instance names the binding properties
        // and rewrites the formula, so both use the same Groovy names.
        VariableTransformer variableTransformer = new VariableTransformer();
        Binding groovyBinding = buildBinding(formula, variableAccessor, variableTransformer);

        String replacedFormula = variableHelper.replaceVariables(formula, variableTransformer);
        Object value;
        try {
            value = groovyShell.evaluate(replacedFormula, groovyBinding);
            // A null result counts as a failure rather than being passed on to the number
            // conversion.
            if (value == null) {
                throw new FormulaCalculationException(new TranslatableLabel("formula.calculation.result.null"));
            }
        } catch (SecurityException e) {
            log.warn(e.getMessage());
            throw new FormulaCalculationException(new TranslatableLabel(e.getMessage(), false), e);
        } catch (ArithmeticException e) {
            String message = String.format("Formula calculator can not calculate formula: [%s].", formula);
            log.warn(message);
            throw new FormulaCalculationException(new TranslatableLabel(message, false), e);
        } catch (CompilationFailedException e) {
            log.warn(e.getMessage());
            throw new FormulaCalculationException(new TranslatableLabel(e.getMessage(), false), e);
        } catch (FormulaValidationException e) {
            log.warn(e.getInternalMessage());
            throw new FormulaCalculationException(new TranslatableLabel(e.getInternalMessage(), false), e);
        } catch (MissingPropertyException e) {
            log.warn(new StringBuilder("No such property: '").append(e.getProperty()).append("';")
                .append(LINE_SEPARATOR)
                .append("User formula =    '").append(formula).append("';")
                .append(LINE_SEPARATOR)
                .append("Groovy formula =  '").append(replacedFormula).append("';")
                .append(LINE_SEPARATOR)
                .append(variableAccessor)
                .append(LINE_SEPARATOR)
                .append(variableTransformer)
                .toString());
            // Unlike the other cases, this one propagates the Groovy exception itself, after
            // logging both formulas, the accessor and the transformer.
            throw e;
        } catch (StackOverflowError e) {
            // An evaluation that exhausts the stack is wrapped as a business exception instead of
            // escaping as an Error.
            log.warn(e.getMessage(), e);
            throw new FormulaCalculationException(new TranslatableLabel(e.getMessage(), false), e);
        }

        try {
            // Conversion applies the requested scale. A value that cannot be read as a number ends
            // in NumberFormatException or ClassCastException, and both are wrapped below.
            BigDecimal result = NumberUtil.convertObjectToBigDecimal(value, scale);
            return result;
        } catch (NumberFormatException e) {
            String message = String.format("Not possible to convert String [%s] into a BigDecimal.", value.toString());
            log.warn(message);
            throw new FormulaCalculationException(new TranslatableLabel(message, false), e);
        } catch (ClassCastException e) {
            log.warn(e.getMessage());
            throw new FormulaCalculationException(new TranslatableLabel(e.getMessage(), false), e);
        }
    }

    private Binding buildBinding(String formula, MapBasedVariableAccessor variableAccessor, VariableTransformer variableTransformer) {
        Binding groovyBinding = new Binding();

        // Only the variables whose codes appear in the formula are fetched, and any null value
        // aborts the whole calculation before evaluation.
        for (Variable variable : variableAccessor.getVariables(variableHelper.findVariablesCodes(formula))) {
            if (variable.getValue() == null) {
                throw new FormulaCalculationException(new TranslatableLabel("Variable value is null", false));
            }
            processVariable(variableAccessor, variableTransformer, groovyBinding, variable);
        }

        return groovyBinding;
    }

    private void processVariable(MapBasedVariableAccessor variableAccessor, VariableTransformer variableTransformer, Binding groovyBinding,
            Variable variable) {
        String code = variable.getCode();
        if (variableHelper.isFormulaVariable(variable)) {
            // A nested formula is calculated with scale 6 against the same accessor, and the
            // number is then stored in the accessor under the same code before being bound.
            BigDecimal result = calculate((String) variable.getValue(), variableAccessor, 6);
            variableAccessor.setVariable(new BigDecimalVariable(code, result));

            groovyBinding.setProperty(variableTransformer.transformToGroovyVariable(code), result);
        } else {
            groovyBinding.setProperty(variableTransformer.transformToGroovyVariable(code), variable.getValue());
        }
    }
}
