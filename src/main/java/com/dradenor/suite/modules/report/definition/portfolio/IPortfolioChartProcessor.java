/*
 * Contract for building portfolio chart data: primary and secondary axis lists, chart elements
 * filled from aggregated rows, and axis titles.
 */
package com.dradenor.suite.modules.report.definition.portfolio;

import java.util.List;
import java.util.Map;

public interface IPortfolioChartProcessor {

    List getPrimaryAxis(Object v);

    List getSecondaryAxis(Object v);

    void processChartElements(List chartElements,Map<Long, Object[]> aggregatedRow, boolean xAxis);

    String getTitleAxis(Object selectableObject);
}
