/*
 * Serves variables first from a per-instance map keyed by lower-cased code and asks the
 * IVariableLoader only for codes it does not find there, then stores what the loader returns.
 * Entries are never removed, so a variable loaded once is reused for the life of the accessor.
 */
package com.dradenor.suite.kernel.calculation;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 'IVariableAccessor' implementation that based on 'IVariableLoader' instace and cache features
 */
public class LoaderBasedVariableAccessorWithCache implements IVariableAccessor {

    private final Map<String, Variable> variableCache = new HashMap<>();

    private final IVariableLoader variableLoader;

    protected LoaderBasedVariableAccessorWithCache(IVariableLoader variableLoader) {
        this.variableLoader = variableLoader;
    }

    @Override
    public Set<Variable> getVariables(Set<String> codes) {
        // Null codes are refused, and an empty set returns an empty result without calling the
        // loader.
        if (codes == null)
            throw new IllegalArgumentException();
        Set<Variable> result = new HashSet<>();
        if (!codes.isEmpty()) {
            Set<String> notContainedInCacheCodes = tryingGetVariablesFromCache(codes, result);
            if (!notContainedInCacheCodes.isEmpty()) {
                try {
                    Set<Variable> variables = variableLoader.loadVariables(notContainedInCacheCodes);
                    result.addAll(variables);
                    updateCache(variables);
                } catch (BusinessException e) {
                    // Loader failures surface as FormulaValidationException, carrying the original
                    // message and the internal message.
                    throw new FormulaValidationException(new TranslatableLabel(e.getMessage(), false), e.getInternalMessage());
                }
            }
        }
        return result;
    }

    /**
     * Fills result with cache hits and returns the misses in their original case. For example,
     * codes {A, b} with only a cached gives result {a} and misses {b}.
     */
    private Set<String> tryingGetVariablesFromCache(Set<String> codes, Set<Variable> result) {
        Set<String> notContainedInCacheCodes = new HashSet<>();
        for (String code : codes) {
            Variable variable = variableCache.get(code.toLowerCase());
            if (variable == null) {
                notContainedInCacheCodes.add(code);
            } else {
                result.add(variable);
            }
        }
        return notContainedInCacheCodes;
    }

    private void updateCache(Set<Variable> variables) {
        for (Variable variable : variables) {
            variableCache.put(variable.getCode().toLowerCase(), variable);
        }
    }

}
