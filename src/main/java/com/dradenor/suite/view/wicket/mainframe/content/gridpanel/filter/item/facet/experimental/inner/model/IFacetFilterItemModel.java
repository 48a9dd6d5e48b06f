/*
 * Describes one facet filter item in a grid panel: a list of entries with selection flags and
 * counts, free-text user input, and a Hibernate data source filter built from the selection.
 * Calling apply with the current filter items and data source refreshes the entries, and an
 * ordering service supplies their sort order.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetEntryOrderService;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.Collection;
import java.util.List;

public interface IFacetFilterItemModel {

    /**
     * Joins and splits several user inputs held in one string, as the merged model does in
     * getUserInput.
     */
    final String SEPARATOR = ",";

    void addNewEntry (Long entityId);

    Collection<FacetFilterEntry> getSelectedEntries();

    List<FacetFilterEntry> getEntries();

    void applyUserInput(String searchData);

    String getUserInput();

    void clear();

    void setSelectedEntries(List<FacetFilterEntry> selectedEntries);

    Class getEntryClass();

    PropertyHibernateDataSourceFilter getDataSourceFilter();

    void apply(Collection<IFilterItem> filterItems,IMetaDataSource dataSource, String currentUserRole);

    void useOrderingService (IFacetEntryOrderService orderingService);

}
