/*
 * Contract for property columns that are bound to one indicator and can be told whether pending
 * answers should be displayed.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.datasource.projection.IPropertyDataSourceColumn;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;

public interface IndicatorDataSourceColumn extends IPropertyDataSourceColumn {

    void setIndicator(Indicator indicator);
    void setDisplayPendingAnswers(boolean displayPendingAnswers);
}
