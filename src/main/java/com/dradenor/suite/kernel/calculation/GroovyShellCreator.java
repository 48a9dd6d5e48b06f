/*
 * Creates the Groovy shell that runs formula scripts, with a SecureASTCustomizer that makes
 * compilation fail for any script using constructs outside fixed whitelists. getGroovyShell builds
 * its configuration from getCompilerConfiguration. That method fills the customizer from the list
 * builders and adds three expression checkers written as inner classes. The checkers tie the shell
 * to VariableTransformer: variable names must carry its prefix, and further rules govern negations
 * and some binary operators over boolean operands.
 */
package com.dradenor.suite.kernel.calculation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.groovy.ast.expr.BinaryExpression;
import org.codehaus.groovy.ast.expr.BooleanExpression;
import org.codehaus.groovy.ast.expr.ConstantExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.NotExpression;
import org.codehaus.groovy.ast.expr.UnaryMinusExpression;
import org.codehaus.groovy.ast.expr.VariableExpression;
import org.codehaus.groovy.ast.stmt.BlockStatement;
import org.codehaus.groovy.ast.stmt.EmptyStatement;
import org.codehaus.groovy.ast.stmt.ExpressionStatement;
import org.codehaus.groovy.ast.stmt.IfStatement;
import org.codehaus.groovy.ast.stmt.Statement;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.codehaus.groovy.syntax.Types;

public class GroovyShellCreator {

    /**
     * A new configuration and shell are built on every call, so shells share no compiled classes
     * or customizer state.
     */
    public StatelessGroovyShell getGroovyShell() {
        return new StatelessGroovyShell(getCompilerConfiguration());
    }

    /**
     * Scripts may not use closures, a package statement, method definitions or imports of any
     * kind, since every import whitelist is empty. Statements, expressions, tokens, constant types
     * and receivers are limited to the lists built below, and the checkers run on every
     * expression.
     */
    private CompilerConfiguration getCompilerConfiguration() {
        SecureASTCustomizer secure = new SecureASTCustomizer();
        secure.setClosuresAllowed(false);
        secure.setPackageAllowed(false);
        secure.setMethodDefinitionAllowed(false);
        secure.setIndirectImportCheckEnabled(false);
        secure.setImportsWhitelist(Collections.emptyList());
        secure.setConstantTypesClassesWhiteList(getConstantTypesClassesWhiteList());
        secure.setExpressionsWhitelist(getExpressionsWhiteList());
        secure.setReceiversClassesWhiteList(getReceiversClassesWhiteList());
        secure.setStarImportsWhitelist(Collections.emptyList());
        secure.setStatementsWhitelist(getStatementsWhiteList());
        secure.setStaticImportsWhitelist(Collections.emptyList());
        secure.setTokensWhitelist(getTokensWhiteList());
        secure.setStaticStarImportsWhitelist(Collections.emptyList());
        secure.addExpressionCheckers(getExpressionCheckers());
        CompilerConfiguration config = new CompilerConfiguration();
        // Attaching the customizer here makes every parse done by the shell go through these
        // checks.
        config.addCompilationCustomizers(new CompilationCustomizer[]{secure});
        return config;
    }

    /**
     * A constant in a script may only have one of these types: BigDecimal, Object, or the listed
     * numeric wrappers and primitives.
     */
    private List<Class> getConstantTypesClassesWhiteList() {
        ArrayList<Class> constantTypeClasses = new ArrayList<>();
        constantTypeClasses.add(BigDecimal.class);
        constantTypeClasses.add(Integer.class);
        constantTypeClasses.add(Float.class);
        constantTypeClasses.add(Long.class);
        constantTypeClasses.add(Double.class);
        constantTypeClasses.add(Object.class);
        constantTypeClasses.add(int.class);
        constantTypeClasses.add(float.class);
        constantTypeClasses.add(long.class);
        constantTypeClasses.add(double.class);
        return constantTypeClasses;
    }

    /**
     * Only if, block, empty and plain expression statements are accepted, so loops and every other
     * statement kind fail compilation.
     */
    private List<Class<? extends Statement>> getStatementsWhiteList() {
        ArrayList<Class<? extends Statement>> statements = new ArrayList<>();
        statements.add(IfStatement.class);
        statements.add(BlockStatement.class);
        statements.add(EmptyStatement.class);
        statements.add(ExpressionStatement.class);
        return statements;
    }

    /**
     * Method calls, property access, closures, lists and maps are not listed, so scripts reduce to
     * arithmetic and logic over constants and variables.
     */
    private List<Class<? extends Expression>> getExpressionsWhiteList() {
        ArrayList<Class<? extends Expression>> expressions = new ArrayList<>();
        expressions.add(UnaryMinusExpression.class);
        expressions.add(NotExpression.class);
        expressions.add(BinaryExpression.class);
        expressions.add(VariableExpression.class);
        expressions.add(ConstantExpression.class);
        expressions.add(BooleanExpression.class);
        return expressions;
    }

    private List<Class> getReceiversClassesWhiteList() {
        ArrayList<Class> classes = new ArrayList<>();
        classes.add(BigDecimal.class);
        return classes;
    }

    // arithmetic, comparison and logical operator token types
    private List<Integer> getTokensWhiteList() {
        // A token whose type is not in this list makes compilation fail, so letting formulas use
        // another operator means adding its type here.
        ArrayList<Integer> tokens = new ArrayList<>();
        tokens.add(201);
        tokens.add(200);
        tokens.add(202);
        tokens.add(203);
        tokens.add(205);
        tokens.add(120);
        tokens.add(123);
        tokens.add(124);
        tokens.add(125);
        tokens.add(126);
        tokens.add(127);
        tokens.add(160);
        tokens.add(162);
        tokens.add(164);
        return tokens;
    }

    /**
     * The customizer asks every checker about each expression and refuses the script if any of
     * them returns false, so the three rules apply together.
     */
    private SecureASTCustomizer.ExpressionChecker[] getExpressionCheckers() {
        return new SecureASTCustomizer.ExpressionChecker[]{new VariableExpressionChecker(), new NotExpressionChecker(), new BinaryExpressionChecker()};
    }

    /**
     * Accepts a variable only when its name starts with VariableTransformer.VARIABLE_PREFIX, the
     * form replaceVariables produces. A bare name typed into the formula, such as x, is refused,
     * and other expression kinds pass.
     */
    private class VariableExpressionChecker implements SecureASTCustomizer.ExpressionChecker {

        @Override
        public boolean isAuthorized(Expression expression) {
            if (expression instanceof VariableExpression) {
                return ((VariableExpression) expression).getName().startsWith(VariableTransformer.VARIABLE_PREFIX);
            }
            return true;
        }
    }

    private class NotExpressionChecker implements SecureASTCustomizer.ExpressionChecker {
        /**
         * Operator texts that a negated binary expression may use, converted from token types once
         * per checker instance.
         */
        List<String> tokensForCheck = Arrays.asList(
                Types.getText(126),
                Types.getText(127),
                Types.getText(124),
                Types.getText(125),
                Types.getText(164),
                Types.getText(162),
                Types.getText(123),
                Types.getText(120)
        );

        @Override
        public boolean isAuthorized(Expression expression) {
            if (expression instanceof NotExpression) {
                Expression innerExpression = ((NotExpression) expression).getExpression();
                // A negation passes only when it wraps a boolean expression or a binary expression
                // using one of the eight listed operators. Negating a bare variable, a constant or
                // another binary is refused.
                return innerExpression instanceof BooleanExpression || checkBinaryExpression(innerExpression);
            }
            return true;
        }

        private boolean checkBinaryExpression(Expression expression) {
            if (expression instanceof BinaryExpression) {
                return tokensForCheck.contains(((BinaryExpression) expression).getOperation().getText());
            }
            return false;
        }
    }

    private class BinaryExpressionChecker implements SecureASTCustomizer.ExpressionChecker {
        /**
         * Four operator texts, all also among the eight that the negation checker allows.
         */
        List<String> tokensForCheck = Arrays.asList(
                Types.getText(126),
                Types.getText(127),
                Types.getText(124),
                Types.getText(125)
        );

        @Override
        public boolean isAuthorized(Expression expression) {
            if (expression instanceof BinaryExpression) {
                if (tokensForCheck.contains(((BinaryExpression) expression).getOperation().getText())) {
                    // For one of the four listed operators, the expression is refused only when
                    // both operands are boolean expressions; one boolean operand or none is
                    // accepted. Binaries with other operators are left to the token whitelist.
                    return !(((BinaryExpression) expression).getLeftExpression() instanceof BooleanExpression && ((BinaryExpression) expression).getRightExpression() instanceof BooleanExpression);
                }
            }
            return true;
        }
    }
}
