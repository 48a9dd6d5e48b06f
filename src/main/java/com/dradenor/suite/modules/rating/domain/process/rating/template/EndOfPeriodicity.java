package com.dradenor.suite.modules.rating.domain.process.rating.template;

/**
 * To determine, when the periodicity in {@link EvaluationTemplate} should be ended<br/>
 * <ul>
 *     <li>{@link #END_DATE}: Periodicity ends on a date, which is stored at {@link EvaluationTemplate#finishDate}</li>
 *     <li>{@link #AFTER_X_CYCLES}: Periodicity endes after X cycles. X is stored at {@link EvaluationTemplate#evaluationCyclesCount}</li>
 *     <li>{@link #NOT_DEFINED}: Periodicity ends never</li>
 * </ul>
 *
 */
public enum EndOfPeriodicity {
    /**
     * Periodicity ends on a date, which is stored at {@link EvaluationTemplate#finishDate}
     */
    END_DATE,

    /**
     * Periodicity endes after X cycles. X is stored at {@link EvaluationTemplate#evaluationCyclesCount}
     */
    AFTER_X_CYCLES,

    /**
     * Periodicity ends never
     */
    NOT_DEFINED
}
