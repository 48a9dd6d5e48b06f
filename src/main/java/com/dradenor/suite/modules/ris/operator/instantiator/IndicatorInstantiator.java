/*
 * Historizable-entity instantiator for Indicator. Its only addition to the inherited behaviour is
 * choosing IndicatorPointer as the pointer type paired with each indicator.
 */
package com.dradenor.suite.modules.ris.operator.instantiator;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;

public class IndicatorInstantiator extends HistorizableBasicEntityInstantiatorImpl<Indicator, IndicatorPointer> {
    /**
     * Initialized with the DO class.
     * 
     * @param domainObjectClass
     */
    public IndicatorInstantiator(Class<Indicator> domainObjectClass) {
        super(domainObjectClass);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public IndicatorPointer instantiateHistorizableObjectPointer() {
        // Builds a new pointer on each call; no pointer instance is reused between indicators.
        return new IndicatorPointer();
    }
}
