package com.dradenor.suite.modules.ris.frontend.gridpanel.column;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Factory finder that is responsible for finding suitable factory that creates
 * indicator columns. Factory is matched using indicator type class.
 *
 */
public class IndicatorColumnFactoryFinder {

    /**
     * Indicator column factories
     */
    private Set<IndicatorColumnFactory> factories;

    /**
     * Method that finds indicator column creator based on given indicator.
     * Indicator types is resolved and column factory is picked from factory
     * list when class of factory matches indicator type class.
     * 
     * @param indicator
     *            indicator based on which we wand to create column
     * @return column factory
     */
    public IndicatorColumnFactory findFactory(final Indicator indicator) {
        // The type is unwrapped first so that the concrete class is compared, not a proxy class
        // that getClass would otherwise return.
        final IndicatorType indicatorType = (IndicatorType) DomainObjectUtil.unwrap(indicator.getIndicatorType());
        for (IndicatorColumnFactory factory : factories) {
            // Matching uses exact class equality, so a subclass of a configured type class does
            // not match.
            if (factory.getIndicatorTypeClass().equals(indicatorType.getClass())) {
                return factory;
            }
        }

        // Returns null when no factory is registered for the type, so callers must handle a
        // missing factory.
        return null;
    }

    /**
     * Sets factories
     * 
     * @param lFactories
     *            set of indicator column factories
     */
    @Required
    public void setFactories(final Set<IndicatorColumnFactory> lFactories) {
        this.factories = lFactories;
    }

}
