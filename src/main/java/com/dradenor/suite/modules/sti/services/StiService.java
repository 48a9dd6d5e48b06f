package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import java.math.BigDecimal;
import java.util.List;

/**
 * Interface for operations with {@link StrategicImportance}.
 */
public interface StiService {
    /**
     * All three constants have scale 2, so they print as 0.00, 1.00 and 100.00 and compare with
     * equals against other scale-2 values. BigDecimal.equals also compares scale, so 1.0 is not
     * equal to 1.00.
     */
    public static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
    public static final BigDecimal ONE = BigDecimal.ONE.setScale(2);
    public static final BigDecimal HUNDRED = new BigDecimal(100).setScale(2);

    /**
     * Check if sti scope contains all criteria from {@link StiScorecard}.
     *
     * @param sti
     */
    public void checkScope(StrategicImportance sti);

    /**
     * Return all sti for specified {@link StiType}.
     *
     * @param stiType
     * @return
     */
    public List<StrategicImportance> getStiWithType(final StiType stiType);

    /**
     * Return all sti for specified {@link StiScorecard}.
     *
     * @param scorecard
     * @return
     */
    public List<StrategicImportance> getStiWithScorecard(final StiScorecard scorecard);

    /**
     * Use template to fill sti.
     *
     * @param sti
     * @param prefillMode
     */
    public void prefillScopeFromTemplate(StrategicImportance sti, PrefillMode prefillMode);

    /**
     * Mode of prefilling scope.
     *
     */
    public enum PrefillMode {

        /**
         * Prefill started by a user.
         */
        MANUAL,
        /**
         * Prefill started from a follow-up.
         */
        MANUAL_BY_FOLLOWUP,
        /**
         * Prefill run by a post function without user interaction.
         */
        AUTOMATIC_BY_POSTFUNCTION;
    }
}
