/*
 * Property filter bound to one indicator, with a switch for matching pending instead of current
 * answers.
 */
package com.dradenor.suite.modules.ris.util.datasource.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;

public interface IndicatorDataSourceFilter extends IPropertyDataSourceFilter {

    Indicator getIndicator();

    void setIndicator(Indicator indicator);

    void setSearchPendingAnswers(boolean searchPendingAnswers);
}
