/*
 * Abstract factory whose one method returns a FilterDataAnalyzer chosen by the subclass.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataAnalyzer;

public abstract class FilterDataAnalyzerFactory {

    public abstract FilterDataAnalyzer createFilterDataAnalyzer();

}
