package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.modules.sti.domain.process.contribution.StiAbstractAnswer;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import java.util.Collection;
import java.util.Set;

/**
 * Interface to obtain answer for STI and create defaults.
 */
public interface StiAnswerService {

    /**
     * Return answer for STI.
     *
     * @param sti
     * @return
     */
    public Collection<StiAbstractAnswer> getAnswers(StrategicImportance sti);

    /**
     * Create default answers for all criteria within {@link StiScorecard}.
     *
     * @param scorecard
     * @return
     */
    public Set<StiAbstractAnswer> buildDefaultAnswers(StiScorecard scorecard);
}
