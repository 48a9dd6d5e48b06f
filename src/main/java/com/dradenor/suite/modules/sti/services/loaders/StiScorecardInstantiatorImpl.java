/*
 * Binds the historizable instantiator base class to scorecards, supplying StiQuestionnairePointer
 * as the pointer type. Everything except pointer creation is inherited unchanged.
 */
package com.dradenor.suite.modules.sti.services.loaders;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionnairePointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

/**
 * Creates scorecards together with the pointer that tracks their historized versions.
 */
public class StiScorecardInstantiatorImpl extends HistorizableBasicEntityInstantiatorImpl<StiScorecard, StiQuestionnairePointer> {

    public StiScorecardInstantiatorImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Each call returns a new, empty StiQuestionnairePointer, so every call gets a distinct
     * instance and none is shared.
     */
    @Override
    public StiQuestionnairePointer instantiateHistorizableObjectPointer() {
        return new StiQuestionnairePointer();
    }
}
