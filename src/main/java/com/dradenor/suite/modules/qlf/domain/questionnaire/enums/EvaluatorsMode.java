package com.dradenor.suite.modules.qlf.domain.questionnaire.enums;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Which kinds of evaluator an element is visible to; combined modes cover several kinds at once.
 */
public enum EvaluatorsMode {
    INTERNAL, EXTERNAL, BOTH, THIRDPARTY, INTERNAL_THIRDPARTY, EXTERNAL_THIRDPARTY,
    ALL;

    /**
     * Returns a set of modes which are not external modes (internal, thirdparty).
     *
     * @return a new set of the modes without an external part
     */
    public static Set<EvaluatorsMode> notExternalModes() {
        // Each call builds a new mutable set, so callers may change it. BOTH and ALL are excluded
        // because they include external.
        return Sets.newHashSet(INTERNAL, THIRDPARTY, INTERNAL_THIRDPARTY);
    }

    /**
     * Returns a set of modes which are not internal modes (external, thirdparty).
     *
     * @return a new set of the modes without an internal part
     */
    public static Set<EvaluatorsMode> notInternalModes() {
        // Counterpart of notExternalModes; BOTH and ALL are excluded because they include
        // internal.
        return Sets.newHashSet(EXTERNAL, THIRDPARTY, EXTERNAL_THIRDPARTY);
    }

}
