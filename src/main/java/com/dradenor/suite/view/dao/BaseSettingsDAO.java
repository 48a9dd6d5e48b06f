package com.dradenor.suite.view.dao;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.domain.searchsettings.ColumnItemMetadata;
import com.dradenor.suite.kernel.domain.searchsettings.FilterItemMetadata;
import com.dradenor.suite.kernel.domain.searchsettings.SearchSettingsMetadata;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.IDynamicColumnFactory;
import com.dradenor.suite.view.services.IDynamicFilterFactory;
import com.dradenor.suite.view.services.SearchPanelConfigurationService;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.SearchPanelSettingsMemoryStoreService;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public abstract class  BaseSettingsDAO
{
    /**
     * Protected so subclasses log through the same logger; the factory-conflict warnings below are
     * written here.
     */
    protected Logger logger = Log.getLogger("com.dradenor.suite.kernel.UserGridFilterSettings");
    /**
     * The three services are set through the autowired setters below rather than injected into the
     * fields directly, and subclasses reach them only through the protected getters.
     */
    private SearchPanelConfigurationService searchPanelConfigurationService;
    private NServiceRegister serviceRegister;
    private SearchPanelSettingsMemoryStoreService memoryStoreService;
    
    /**
     * Field-injected and chosen by the bean qualifier; getSearchSettingsMetadata only delegates to
     * it, and subclasses may use it directly because it is protected.
     */
    @Autowired
    @Qualifier("searchSettingsMetadataProvider")
    protected SearchSettingsMetadataProvider searchSettingsMetadataProvider;

    /**
     * Forwards the memory store's answer about whether the current user account is shared, so it
     * depends on setMemoryStoreService having run first.
     */
    protected boolean checkUserAccountForMemoryService(){
             return memoryStoreService.isCurrentUserAccountShared();
    }
    protected SearchPanelConfigurationService getSearchPanelConfigurationService()
    {
        return searchPanelConfigurationService;
    }

    @Autowired
    public void setSearchPanelConfigurationService(SearchPanelConfigurationService searchPanelConfigurationService)
    {
        this.searchPanelConfigurationService = searchPanelConfigurationService;
    }

    protected NServiceRegister getServiceRegister()
    {
        return serviceRegister;
    }

    @Autowired
    public void setServiceRegister(NServiceRegister serviceRegister)
    {
        this.serviceRegister = serviceRegister;
    }
    @Autowired
    public void setMemoryStoreService(SearchPanelSettingsMemoryStoreService searchPanelSettingsMemoryStoreService)
    {
         memoryStoreService= searchPanelSettingsMemoryStoreService;
    }
    protected SearchPanelSettingsMemoryStoreService getMemoryStoreService()
    {
        return memoryStoreService;
    }

    /**
     * It loads default filter settings.
     *
     * @param context
     * @param external
     * @return
     */
    @Transactional(readOnly = true)
    public FilterSearchPanelSettings loadDefaultFilterSearchPanelSettings(SettingsContext context, boolean external){
            // The boolean passed as false is forwarded unchanged, while external is passed through
            // from the caller.
            SearchPanelConfiguration configuration = searchPanelConfigurationService.getSearchPanelConfigurationLoader()
                .loadSystemDefault(context.getGridIdentity(), false, external);
            // With no stored system default, the selection is built from the context's available
            // filters instead, so the result depends only on which filters the context already
            // holds.
            if (configuration == null)
            {
                FilterSearchPanelSettings searchPanelSettings = new FilterSearchPanelSettings();
                List<IFilterItem> filList=new ArrayList<IFilterItem>();
                // Each filter that SearchPanelSettingsUtil marks as visible by default for this
                // external flag is selected, in the context's own list order; the others are left
                // out.
                for(IFilterItem fi : context.getAvailableFilters()){
                    if(SearchPanelSettingsUtil.evaluateDefaultVisibleFilter(fi, external)){
                        // This mutates the context's own filter object, setting its selected
                        // condition to its default, so the change is visible to anything else
                        // holding that instance.
                        fi.setSelectedCondition((fi).getDefaultCondition());
                        filList.add(fi);
                    }
                }
                // Only the filter part is filled in; no grid settings are produced on this path.
                searchPanelSettings.setSelectedFilters(filList);
                return searchPanelSettings;
            }
            // A stored default is converted with the same logic used for user configurations,
            // which may also add entries to the context's available filters.
            return createFilterSearchPanelSettings(context, configuration);
    }

    /**
     * Gets search settings metadata.
     */
    protected SearchSettingsMetadata getSearchSettingsMetadata(SettingsContext context)
    {
        return searchSettingsMetadataProvider.getSearchSettingsMetadata(context);
    }

    /**
     * Converts selected configuration filter items to view filter items.
     *
     * @param context
     * @param configuration
     * @return
     */
    protected FilterSearchPanelSettings createFilterSearchPanelSettings(SettingsContext context, SearchPanelConfiguration configuration)
    {
        FilterSearchPanelSettings filterSearchPanelSettings = new FilterSearchPanelSettings();

        Map<String, IDynamicFilterFactory> filterFactories = context.getFilterFactories();
        // Orders stored filter items by ascending position, so the view list follows the saved
        // order regardless of the order in the configuration's collection.
        Set<FilterItem> selectedItems = new TreeSet<FilterItem>(new Comparator<FilterItem>() {
            @Override
            public int compare(FilterItem filterItem, FilterItem filterItem1) {
                int pos1 = filterItem.getPosition();
                int pos2 = filterItem1.getPosition();
                return (pos1 > pos2 ? 1 : (pos1 == pos2 ? 0: -1));
            }
        });


        // Only items whose selected bean property equals Boolean.TRUE are kept; an item with a
        // false or null selected value is skipped.
        selectedItems.addAll(CollectionUtils.select(configuration.getFilterItems(), new BeanPropertyValueEqualsPredicate("selected", Boolean.TRUE)));
        List<IFilterItem> selectedFilters = new ArrayList<IFilterItem>();
        for(FilterItem filterItem: selectedItems){
            IFilterItem dto = null;
            // A dynamic item is resolved through a factory whose map key is a prefix of the item's
            // identifier, and exactly one key must match; with no factories at all the item is
            // dropped.
            if(filterItem.isDynamicItem()){
                if(filterFactories!=null && filterFactories.size()>0){
                    IDynamicFilterFactory factory = null;
                    for(String key: filterFactories.keySet()){
                        if(filterItem.getIdentifier().startsWith(key)){
                            // A second matching key is treated as ambiguous: the warning is logged
                            // and the factory is cleared, so the item is dropped. For example,
                            // keys "attr" and "attr.x" both match identifier "attr.x.1", which
                            // yields no filter.
                            if(factory!=null){
                                logger.warn("There are more than one factory for generate filter {}", filterItem.getIdentifier());
                                factory = null;
                                break;
                            }
                            factory= filterFactories.get(key);
                        }
                    }
                    if(factory!=null){
                        // An existing filter in the context is reused first, so the factory only
                        // builds a new one when no available filter has this key.
                        dto = getFilterFromAvailableByIdentifier(context, filterItem.getIdentifier());
                        if(dto==null) dto = factory.createFilterItem(SearchPanelSettingsUtil.getDynamicFilterItem(filterItem));
                    }
                }
            }else{
                // A non-dynamic item can only come from the context's available filters; if none
                // has its key, dto stays null and the item is silently left out.
                dto = getFilterFromAvailableByIdentifier(context, filterItem.getIdentifier());
            }
            if(dto!=null){
                // The stored user input always overwrites the view object's input, but the
                // condition is replaced only when one was stored, so a null stored condition keeps
                // whatever condition the object already had.
                dto.setUserInput(filterItem.getUserInput());
                if(filterItem.getCondition()!=null){
                    dto.setSelectedCondition(SearchPanelSettingsConverter.convertFromBackCondition(filterItem.getCondition()));
                }
                selectedFilters.add(dto);
                String identifier = dto.getKey();
                // A filter built by a factory is added to the context's available filters if no
                // filter with the same key is there, so later lookups and the panel's list of
                // choices include it.
                if(!CollectionUtils.exists(context.getAvailableFilters(), new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        IFilterItem iFilterItem = (IFilterItem) object;
                        return identifier.equals(iFilterItem.getKey());
                    }
                })){
                    context.getAvailableFilters().add(dto);
                }
            }
        }
        filterSearchPanelSettings.setSelectedFilters(selectedFilters);
        return filterSearchPanelSettings;
    }

    /**
     * Gets filter item from the list of available filter items by identifier.
     *
     * @param context
     * @param identifier
     * @return
     */
    private IFilterItem getFilterFromAvailableByIdentifier(SettingsContext context, String identifier)
    {
        // Linear scan that returns the first filter whose key equals the identifier, or null when
        // none does; it calls equals on each filter's key.
        for (IFilterItem filterItem : context.getAvailableFilters())
        {
            if(filterItem.getKey().equals(identifier)){
                return filterItem;
            }
        }
        return null;
    }

    /**
     * Filters are converted before columns. Both steps may append to the context's available
     * lists, and neither reads the other's result.
     */
    protected SearchPanelSettings convertFullConfigurationToSettings(SettingsContext context, SearchPanelConfiguration fullConfiguration)
    {
        SearchPanelSettings searchPanelSettings = new SearchPanelSettings();
        searchPanelSettings.setFilterSearchPanelSettings(createFilterSearchPanelSettings(context, fullConfiguration));
        searchPanelSettings.setGridSearchPanelSettings(createGridSearchPanelSettings(context, fullConfiguration));
        return searchPanelSettings;
    }

     /**
     * Creates grid settings from the configuration.
     *
     * @param context
     * @param configuration
     * @return
     */
    protected GridSearchPanelSettings createGridSearchPanelSettings(SettingsContext context, SearchPanelConfiguration configuration)
    {
        GridSearchPanelSettings gridSearchPanelSettings = new GridSearchPanelSettings();

        Map<String, IDynamicColumnFactory> columnFactories = context.getColumnFactories();
        // The sorting key is the stored sorted item's identifier, or null when no column is marked
        // as sorted.
        gridSearchPanelSettings.setSortingColumnKey(configuration.getSortedItem()==null ? null: configuration.getSortedItem().getIdentifier());
        // Tree mode is turned on only when the context supports it and the configuration asks for
        // it, so an unsupported grid never opens in tree mode.
        gridSearchPanelSettings.setTreeModeEnabled(context.isTreeModeSupported() && configuration.getTreeMode());
        gridSearchPanelSettings.setAscendingSorting(configuration.getAscendingOrder());
        // Same ascending-position ordering as for filters, so visible columns come out in the
        // saved left-to-right order.
        Set<ColumnItem> visibleItems = new TreeSet<ColumnItem>(new Comparator<ColumnItem>() {
            @Override
            public int compare(ColumnItem columnItem, ColumnItem columnItem1) {
                int pos1 = columnItem.getPosition();
                int pos2 = columnItem1.getPosition();
                return (pos1 > pos2 ? 1 : (pos1 == pos2 ? 0: -1));
            }
        });
        
        // Only columns whose visible bean property equals Boolean.TRUE are turned into view
        // columns.
        visibleItems.addAll(CollectionUtils.select(configuration.getColumnItems(), new BeanPropertyValueEqualsPredicate("visible", Boolean.TRUE)));
        List<IGridColumn> visibleColumns = new ArrayList<IGridColumn>();
        for(ColumnItem columnItem:  visibleItems){
            IGridColumn dto = null;
            if(columnItem.isDynamicItem()){
                // Factory choice follows the same rule as for filters: exactly one key must be a
                // prefix of the column identifier, and an ambiguous match logs a warning and drops
                // the column.
                if(columnFactories!=null && columnFactories.size()>0){
                    IDynamicColumnFactory factory = null;
                    for(String key: columnFactories.keySet()){
                        if(columnItem.getIdentifier().startsWith(key)){
                            if(factory!=null){
                                logger.warn("There are more than one factory for generate column {}", columnItem.getIdentifier());
                                factory = null;
                                break;
                            }
                            factory= columnFactories.get(key);
                        }
                    }
                    if(factory!=null){
                        dto = getColumnFromAvailableByIdentifier(context, columnItem.getIdentifier());
                        if(dto==null) dto = factory.createGridColumn(SearchPanelSettingsUtil.getDynamicColumnItem(columnItem));
                    }
                }
            }else{
                dto = getColumnFromAvailableByIdentifier(context, columnItem.getIdentifier());
            }
            // A resolved column is added only once; isAlreadyIncluded checks it against the
            // columns already collected, and the stored width is then copied onto the view object.
            if(dto!=null && !isAlreadyIncluded(visibleColumns,columnItem)){
                dto.setWidth(columnItem.getWidth());
                visibleColumns.add(dto);
                String identifier = dto.getColumnIdentifier();
                // A column built by a factory is added to the context's available columns when no
                // column there has the same identifier, mirroring the filter handling above.
                if(!CollectionUtils.exists(context.getAvailableColumns(), new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        IGridColumn iFilterItem = (IGridColumn) object;
                        return identifier.equals(iFilterItem.getColumnIdentifier());
                    }
                })){
                    context.getAvailableColumns().add(dto);
                }
            }
        }
        gridSearchPanelSettings.setVisibleColumns(visibleColumns);
        return gridSearchPanelSettings;
    }

    /**
     * Matches by dynamic data when the stored item has any, otherwise by identifier for
     * non-dynamic items. A dynamic item with null dynamic data never counts as already included.
     */
    private boolean isAlreadyIncluded(List<IGridColumn> visibleColumns, ColumnItem columnItem)
    {
        for(IGridColumn curColumn: visibleColumns){
            if(columnItem.getDynamicData()!=null && columnItem.getDynamicData().equals(curColumn.getDynamicData())){
                 return true;
            }else if(!columnItem.isDynamicItem() && columnItem.getIdentifier().equals(curColumn.getColumnIdentifier())){
                return true;
            }
        }
        return false;
    }

    /**
     * Get grid column object from available list.
     *
     * @param context
     * @param identifier
     * @return
     */
    private IGridColumn getColumnFromAvailableByIdentifier(SettingsContext context, String identifier)
    {
        // Returns the first available column whose identifier equals the given one, or null when
        // there is none.
        for (IGridColumn gridColumn : context.getAvailableColumns())
        {
            if(gridColumn.getColumnIdentifier().equals(identifier)){
                return gridColumn;
            }
        }
        return null;
    }

     /**
     * Applies filter items to the configuration.
     */
    protected void applyFilters(SearchSettingsMetadata settingsMetadata, SearchPanelConfiguration configuration, Collection<IFilterItem> filList)
    {
        // Positions restart at zero on every call and follow the iteration order of filList, so
        // the first view filter gets 0, the second 1, and so on.
        int i = 0;
        for (final IFilterItem fi : filList)
        {
            // A stored filter item is matched by identifier equal to the view filter's key; only
            // the first match found is updated.
            FilterItem filterItem = (FilterItem) CollectionUtils.find(configuration.getFilterItems(), new Predicate(){
                @Override
                public boolean evaluate(Object object) {
                    FilterItem configurationFilterItem = (FilterItem)object;
                    return configurationFilterItem.getIdentifier().equals(fi.getKey());
                }
            });
            if (filterItem == null)
            {
                filterItem = SearchPanelSettingsConverter.convertFromViewItem(fi);
                FilterItemMetadata filterItemMetadata = settingsMetadata.getFilterItemMetadata(fi.getKey());
                // A key with no metadata is stored as a dynamic item that carries the view
                // filter's own dynamic data; otherwise the identifier and dynamic settings come
                // from the metadata.
                if(filterItemMetadata==null){
                    filterItem.setIdentifier(fi.getKey());
                    filterItem.setDynamicData(fi.getDynamicData());
                    filterItem.setDynamicItem(true);
                }else{
                    filterItem.setIdentifier(filterItemMetadata.getIdentifier());
                    filterItem.setDynamicData(filterItemMetadata.getDynamicData());
                    filterItem.setDynamicItem(filterItemMetadata.isDynamicItem());
                }
                configuration.addFilterItem(filterItem);
            }
            // Stored filters that do not appear in filList keep their earlier position and
            // selected flag, because this loop only visits the view filters passed in.
            filterItem.setPosition(i++);
            filterItem.setSelected(true);
            // The view filter's state is copied onto the stored item after position and selection
            // are set, including when the stored item was just created.
            SearchPanelSettingsConverter.convertFromViewItem(fi, filterItem);
        }
    }

    /**
     * Applies col to the configuration.
     */
    protected ColumnItem applyColumns(SearchSettingsMetadata settingsMetadata, SearchPanelConfiguration configuration, Collection<IGridColumn> colList, String sortingColumnKey)
    {
        // Stays null unless some column's identifier equals sortingColumnKey; a null key never
        // matches, so no sorted item is returned for it.
        ColumnItem sortedItem = null;
        int i = 0;
        for (final IGridColumn gc : colList)
        {
            ColumnItem gridColumn = (ColumnItem) CollectionUtils.find(configuration.getColumnItems(), new Predicate() {
                @Override
                public boolean evaluate(Object object) {
                    ColumnItem configurationColumnItem = (ColumnItem)object;
                    return configurationColumnItem.getIdentifier().equals(gc.getColumnIdentifier());
                }
            });
            if (gridColumn == null)
            {
                // New column items follow the same identity rule as new filter items: metadata
                // wins, and without metadata the column is stored as dynamic with the view's
                // dynamic data.
                gridColumn = SearchPanelSettingsConverter.convertFromViewItem(gc);
                ColumnItemMetadata columnItemMetadata  =settingsMetadata.getColumnItemMetadata(gc.getColumnIdentifier());
                if(columnItemMetadata==null){
                    gridColumn.setIdentifier(gc.getColumnIdentifier());
                    gridColumn.setDynamicData(gc.getDynamicData());
                    gridColumn.setDynamicItem(true);
                }else{
                    gridColumn.setIdentifier(columnItemMetadata.getIdentifier());
                    gridColumn.setDynamicData(columnItemMetadata.getDynamicData());
                    gridColumn.setDynamicItem(columnItemMetadata.isDynamicItem());
                }
                configuration.addGridItem(gridColumn);
            }
            // Columns are numbered by their order in colList and marked visible; stored columns
            // missing from colList keep their previous visibility.
            gridColumn.setPosition(i++);
            gridColumn.setVisible(true);
            SearchPanelSettingsConverter.convertFromViewItem(gc, gridColumn);
            // If several columns carried the sorting identifier, the last one in colList would be
            // returned, since each match replaces the earlier one.
            if (gridColumn.getIdentifier().equals(sortingColumnKey))
            {
                sortedItem = gridColumn;
            }
        }
        return sortedItem;
    }

    /**
     * Gets only dynamic filter items.
     *
     * @param filItems
     * @return
     */
    protected Collection<IFilterItem> getDynamicFilters(Collection<IFilterItem> filItems) {
        // Returns a new collection holding only the filters whose isDynamic is true; the input
        // collection is not modified.
        return CollectionUtils.select(filItems, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                IFilterItem dto = (IFilterItem)object;
                return dto.isDynamic();
            }
        });
    }

    /**
     * Gets only dynamic col items.
     *
     * @param colItems
     * @return
     */
    protected Collection<IGridColumn> getDynamicColumns(Collection<IGridColumn> colItems) {
        // Returns a new collection holding only the columns whose isDynamic is true; the input
        // collection is not modified.
        return CollectionUtils.select(colItems, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                IGridColumn dto = (IGridColumn)object;
                return dto.isDynamic();
            }
        });
    }

    /**
     * Applies dynamic items to filter items configuration.
     *
     * @param context
     * @param settingsMetadata
     * @param configuration
     * @param dynamicFilters
     */
    protected void applyDynamicFilters(SettingsContext context, SearchSettingsMetadata settingsMetadata, SearchPanelConfiguration configuration, Collection<IFilterItem> dynamicFilters) {
        for(final IFilterItem dto:dynamicFilters){
            FilterItemMetadata filterItemMetadata = settingsMetadata.getFilterItemMetadata(dto.getKey());
            // Without metadata for the key, metadata is built from the view filter itself and
            // marked dynamic, so the filter can still be stored.
            if(filterItemMetadata==null){
                filterItemMetadata = new FilterItemMetadata(dto.getKey(), dto.getDynamicData(), true);
            }
            boolean needAddToConfiguration = true;
            // A stored item is skipped if one already has the same identifier, so calling this
            // again with the same dynamic filters adds no duplicates.
            for(FilterItem item: configuration.getFilterItems()){
                if(item.getIdentifier().equals(filterItemMetadata.getIdentifier())){
                    needAddToConfiguration = false;
                    break;
                }
            }

            if(needAddToConfiguration){
                FilterItem col = new FilterItem();
                // The new item gets its configuration back-reference here, and the same
                // configuration also receives it through addFilterItem below.
                col.setSearchPanelConfiguration(configuration);
                col.setIdentifier(filterItemMetadata.getIdentifier());
                col.setDynamicData(filterItemMetadata.getDynamicData());
                col.setDynamicItem(filterItemMetadata.isDynamicItem());
                // Position -1 sorts the new item before every item numbered from 0, so it comes
                // first when the settings are read back.
                col.setPosition(-1);
                col.setSelected(true);
                configuration.addFilterItem(col);
            }

            // The view filter is also added to the context's available filters when no filter with
            // its key is there, which lets the read path find it by key.
            if(!CollectionUtils.exists(context.getAvailableFilters(), new Predicate() {
                @Override
                public boolean evaluate(Object object) {
                    IFilterItem iFilterItem = (IFilterItem) object;
                    return iFilterItem.getKey().equals(dto.getKey());
                }
            })){
                context.getAvailableFilters().add(dto);
            }
        }
    }


    /**
     * Applies dynamic items to grid column configuration.
     *
     * @param context
     * @param settingsMetadata
     * @param configuration
     * @param dynamicColumns
     */
    protected void applyDynamicColumns(SettingsContext context, SearchSettingsMetadata settingsMetadata, SearchPanelConfiguration configuration, Collection<IGridColumn> dynamicColumns) {
        for(final IGridColumn dto:dynamicColumns){
            // Missing metadata is replaced by metadata built from the view column and marked
            // dynamic, as for filters.
            ColumnItemMetadata columnItemMetadata = settingsMetadata.getColumnItemMetadata(dto.getColumnIdentifier());
            if(columnItemMetadata==null){
                columnItemMetadata = new ColumnItemMetadata(dto.getColumnIdentifier(), dto.getDynamicData(), true);
            }
            boolean needAddToConfiguration = true;
            // An existing column item with the same identifier prevents a second one from being
            // added.
            for(ColumnItem item: configuration.getColumnItems()){
                if(item.getIdentifier().equals(columnItemMetadata.getIdentifier())){
                    needAddToConfiguration = false;
                    break;
                }
            }

            if(needAddToConfiguration){
                ColumnItem col = new ColumnItem();
                col.setSearchPanelConfiguration(configuration);
                col.setIdentifier(columnItemMetadata.getIdentifier());
                col.setDynamicData(columnItemMetadata.getDynamicData());
                col.setDynamicItem(columnItemMetadata.isDynamicItem());
                // Position -1 puts the new visible column ahead of the columns numbered from 0
                // when the grid settings are rebuilt.
                col.setPosition(-1);
                col.setVisible(true);
                configuration.addGridItem(col);
            }

            // The view column is added to the context's available columns when no column there has
            // its identifier.
            if(!CollectionUtils.exists(context.getAvailableColumns(), new Predicate() {
                @Override
                public boolean evaluate(Object object) {
                    IGridColumn iFilterItem = (IGridColumn) object;
                    return iFilterItem.getColumnIdentifier().equals(dto.getColumnIdentifier());
                }
            })){
                context.getAvailableColumns().add(dto);
            }
        }
    }

    /**
     * Configurations does not have at least one visible column.
     *
     * @param configuration
     * @return
     */
    protected boolean areThereNoVisibleColumns(SearchPanelConfiguration configuration) {
        // Returns true when no column item has visible equal to Boolean.TRUE, which includes a
        // configuration with no column items at all.
        return !CollectionUtils.exists(configuration.getColumnItems(), new BeanPropertyValueEqualsPredicate("visible", Boolean.TRUE));
    }
}
