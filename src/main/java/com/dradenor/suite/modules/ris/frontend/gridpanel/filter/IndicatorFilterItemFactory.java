package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

/**
 * Interface that declares methods needed for indicator filter factory.
 */
public interface IndicatorFilterItemFactory {

    /**
     * Gets class that defines indicator type
     * 
     * @return indicator type class
     */
    Class<? extends IndicatorType> getIndicatorTypeClass();

    /**
     * Creates new indicator filter item based on given indicator.
     * 
     * @param indicator
     *            indicator based on which the filter is being created
     * @return filter based on indicator
     */
    IFilterItem createFilterItem(Indicator indicator);

}
