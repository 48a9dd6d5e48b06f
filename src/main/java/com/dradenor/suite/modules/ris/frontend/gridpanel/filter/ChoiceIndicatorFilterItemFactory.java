/*
 * Supplies the filter item for choice indicators, wrapping a data source filter already bound to
 * its indicator in a PossibleAnswerFilterItem.
 */
package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.util.datasource.filter.IndicatorDataSourceFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;

/**
 * Factory for choice indicator type filter items.
 */
abstract class ChoiceIndicatorFilterItemFactory extends AbstractIndicatorFilterItemFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    protected IMFilterItem createFilterItem(final IndicatorDataSourceFilter dataSourceFilter) {
        // The parent calls setIndicator on the filter before this, so the indicator is present.
        final Indicator indicator = dataSourceFilter.getIndicator();
        // The parent later sets this same key again through setKey.
        return new PossibleAnswerFilterItem(getFilterKey(indicator), dataSourceFilter);
    }

}
