package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.factory;

import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.io.Serializable;

import org.apache.wicket.Component;

/**
 * Serializable because it is kept by Wicket components that are serialized with the page.
 */
public interface IWFilterItemFactory extends Serializable {
    
    /**
     * Returns IFilterItem wrapped in corresponding Wicket component. Binds 
     * component model to passed IFilterItem.
     * 
     * @param itemWicketId Wicket Id to be given for created component
     * @param item IFilterItem which should be wrapped into Wicket component.
     * @return specific IFilterItem wrapped into corresponding Wicket component
     */
    
    public Component createWFilterItem(String itemWicketId, IFilterItem item);
}
