/*
 * Supplies the number-valued variant of the indicator filter factory, wrapping each indicator data
 * source filter in a BigDecimalFilterItem.
 */
package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.util.datasource.filter.IndicatorDataSourceFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.BigDecimalFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;

abstract class NumberIndicatorFilterItemFactory extends AbstractIndicatorFilterItemFactory {

    @Override
    protected IMFilterItem createFilterItem(final IndicatorDataSourceFilter dataSourceFilter) {
        final Indicator indicator = dataSourceFilter.getIndicator();

        // The key comes from the inherited getFilterKey for the filter's own indicator, so both
        // items and keys follow that single indicator.
        return new BigDecimalFilterItem(getFilterKey(indicator), dataSourceFilter);
    }

}
