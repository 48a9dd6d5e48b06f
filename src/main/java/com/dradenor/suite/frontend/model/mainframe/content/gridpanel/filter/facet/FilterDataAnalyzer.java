/*
 * Contract for turning search engine filter data and a filter item key into an analysis result,
 * and exposing that data.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.AnalyzeResult;

public interface FilterDataAnalyzer {

    AnalyzeResult analyzeFilterData(FilterDataFromSearchEngine filterData, String filterItemKey);

    FilterDataFromSearchEngine getFilterDataFromSearchEngine();
}
