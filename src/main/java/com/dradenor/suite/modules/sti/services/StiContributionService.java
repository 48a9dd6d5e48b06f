package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.modules.sti.domain.process.contribution.StiContribution;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

/**
 * Interface for manipulation with contribution including creating, storing etc.
 *
 */
public interface StiContributionService {

    /**
     * Find current responder contribution or build one.
     *
     * @param sti
     * @return
     */
    public StiContribution findResponderContribuion(StrategicImportance sti);

    /**
     * Build default contribution for STI.
     *
     * @param sti
     * @return
     */
    public StiContribution buildDefaultContribution(StrategicImportance sti);

    /**
     * Build new version of contribution.
     *
     * @param sti
     * @return
     */
    public StiContribution buildNewVersionContribution(StrategicImportance sti);

    /**
     * Store contribution.
     *
     * @param contribution
     */
    public void persist(StiContribution contribution);

    /**
     * Remove contribution.
     *
     * @param contribution
     */
    public void exclude(StiContribution contribution);
}
