package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Factory finder that is responsible for finding suitable factory that creates
 * indicator filter items. Factory is matched using indicator type class.
 *
 */
public class IndicatorFilterItemFactoryFinder {

    /**
     * Indicator filter item factories
     */
    private Set<IndicatorFilterItemFactory> factories;

    /**
     * Method that finds indicator filter item factory based on given indicator.
     * Indicator types is resolved and filter item factory is picked from factory
     * list when class of factory matches indicator type class.
     * 
     * @param indicator
     *            indicator based on which we wand to create filter item
     * @return filter item factory
     */
    public IndicatorFilterItemFactory findFactory(final Indicator indicator) {
        // The type is unwrapped first so that the concrete class is compared, not a proxy class.
        final IndicatorType indicatorType = (IndicatorType) DomainObjectUtil.unwrap(indicator.getIndicatorType());
        for (IndicatorFilterItemFactory factory : factories) {
            // Matching uses exact class equality, so subclasses of a configured type class do not
            // match.
            if (factory.getIndicatorTypeClass().equals(indicatorType.getClass())) {
                return factory;
            }
        }

        // Returns null when no factory matches, so callers must check the result.
        return null;
    }

    /**
     * Sets factories
     * 
     * @param lFactories
     *            set of indicator filter item factories
     */
    @Required
    public void setFactories(final Set<IndicatorFilterItemFactory> lFactories) {
        this.factories = lFactories;
    }

}
