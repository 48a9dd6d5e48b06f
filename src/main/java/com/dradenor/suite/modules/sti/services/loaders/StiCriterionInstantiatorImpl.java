/*
 * Binds the historizable instantiator base class to criteria, supplying StiQuestionPointer as the
 * pointer type. Everything except pointer creation is inherited unchanged.
 */
package com.dradenor.suite.modules.sti.services.loaders;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.StiQuestionPointer;

/**
 * Creates criteria together with the pointer that tracks their historized versions.
 */
public class StiCriterionInstantiatorImpl extends HistorizableBasicEntityInstantiatorImpl<StiCriterion, StiQuestionPointer> {

    public StiCriterionInstantiatorImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Each call returns a new, empty StiQuestionPointer, so every call gets a distinct instance
     * with no shared state.
     */
    @Override
    public StiQuestionPointer instantiateHistorizableObjectPointer() {
        return new StiQuestionPointer();
    }
}
