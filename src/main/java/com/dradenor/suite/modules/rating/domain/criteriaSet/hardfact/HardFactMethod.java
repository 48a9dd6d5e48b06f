package com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact;

/**
 * How the HardFact works.
 *
 */
public enum HardFactMethod {
    /**
     * The Margin is hidden and not evaluated.
     */
    HIDDEN_NO_EVALUATOR,
    /**
     * The margin is evaluated, but the margin will not overwritten.
     */
    VISIBLE_NO_OVERWRITE,
    /**
     * The margin is evaluated and can be overwritten in the UI.
     */
    VISIBLE_WITH_OVERWRITE;
}
