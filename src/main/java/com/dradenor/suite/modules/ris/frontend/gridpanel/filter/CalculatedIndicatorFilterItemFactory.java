/*
 * Supplies the numeric filter item for calculated indicators, wrapping a data source filter that
 * the inherited createFilterItem(Indicator) has already bound to its indicator in a
 * BigDecimalFilterItem.
 */
package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.util.datasource.filter.IndicatorDataSourceFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.BigDecimalFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;

/**
 * Factory for creation of calculated indicator filter items.
 */
abstract class CalculatedIndicatorFilterItemFactory extends AbstractIndicatorFilterItemFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    protected IMFilterItem createFilterItem(final IndicatorDataSourceFilter dataSourceFilter) {
        // Reads the indicator back from the filter, so setIndicator must have run first, as the
        // parent does before calling here.
        final Indicator indicator = dataSourceFilter.getIndicator();
        return new BigDecimalFilterItem(getFilterKey(indicator), dataSourceFilter);
    }

}
