/*
 * Labels a facet filter item for the request logger by its translated caption and its key.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.WFacetFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;

public class FacetFilterInfo extends ComponentInfo<WFacetFilterItem, IFacetFilterItem> {

    public FacetFilterInfo(WFacetFilterItem component) {
        // The filter item is cast to IFacetFilterItem, so construction throws ClassCastException
        // if the component holds any other kind of filter item.
        super(component, (IFacetFilterItem) component.getFilterItem(), "facet filter");
    }

    @Override
    protected String represent(IFacetFilterItem configuration) {
        // The key follows the caption so that filters with the same caption can still be told
        // apart, e.g. "<caption> {key: status}".
        return String.format("%s {key: %s}", getQuotedString(formatTranslatableLabel(configuration.getCaption())), configuration.getKey());
    }
}
