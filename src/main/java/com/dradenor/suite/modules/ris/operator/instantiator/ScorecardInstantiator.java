/*
 * Historizable-entity instantiator for Scorecard. Its only addition to the inherited behaviour is
 * choosing ScorecardPointer as the pointer type paired with each scorecard.
 */
package com.dradenor.suite.modules.ris.operator.instantiator;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.domain.scorecard.ScorecardPointer;

public class ScorecardInstantiator extends HistorizableBasicEntityInstantiatorImpl<Scorecard, ScorecardPointer> {
    /**
     * Initialized with the DO class.
     * 
     * @param domainObjectClass
     */
    public ScorecardInstantiator(Class<Scorecard> domainObjectClass) {
        super(domainObjectClass);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public ScorecardPointer instantiateHistorizableObjectPointer() {
        // Builds a new pointer on each call; no pointer instance is reused between scorecards.
        return new ScorecardPointer();
    }
}
