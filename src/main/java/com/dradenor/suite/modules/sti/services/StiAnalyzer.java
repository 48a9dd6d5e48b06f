package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.modules.sti.domain.process.contribution.StiContribution;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

/**
 * Interface to calculate average score.
 */
public interface StiAnalyzer {

    /**
     * Calculate average score for STI.
     *
     * @param sti
     * @param responderContribution
     */
    public void calculateScore(StrategicImportance sti, StiContribution responderContribution);
}
