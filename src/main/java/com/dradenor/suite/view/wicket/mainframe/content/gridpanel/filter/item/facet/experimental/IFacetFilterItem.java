package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.ISelectMoreFunction;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Interface for all facet's filter representations. 
 */

public interface IFacetFilterItem<F extends PropertyHibernateDataSourceFilter> extends IFilterItem<F> {   
    
    /**
     * Returns list of all entries from available options for the facet.
     * 
     * @return list of available entries 
     */
    
    List<FacetFilterEntry> getEntries();
    
    /**
     * Returns future for list of all entries from available options for the facet.
     * 
     * @return future for list of all entries
     */
    
    Future<List<FacetFilterEntry>> getEntriesAsynchronously();
    
    /**
     * Returns Collection of all selected entries from available options.
     * 
     * @return Collection of selected entries. 
     */
    
    Collection<FacetFilterEntry> getSelectedEntries();
   
    /**
     * Updates collection of selected entries on FacetFilterItem instance.
     * 
     * @param selectedEntries List of selected entries. 
     */
    
    void setSelectedEntries(List<FacetFilterEntry> selectedEntries);

    /**
     * Adds the id of a newly added entry.
     * 
     * @param newlyAdded Id of the newly added entry. 
     */
    
    void addNewlyAdded(Long newlyAdded);
    
    /**
     * Returns whether the select more button should be shown.
     * 
     * @return true if the button should be shown, false otherwise.
     */
    
    Boolean showSelectMoreButton();
    
    /**
     * Returns the handler for the select-more button shown when showSelectMoreButton() is true.
     */
    ISelectMoreFunction getSelectMoreFunction();
}
