/*
 * Declares a select-more action for facet filters.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;

public interface ISelectMoreFunction {

        /**
         * Links the action to a facet filter item.
         */
        void linkWithFilterItem(IFacetFilterItem wFacetFilterItem);

        /**
         * Executes the action with a command and a view component reference.
         */
        void execute(ICommand command, IViewComponentReference viewComponentReference);
    }
