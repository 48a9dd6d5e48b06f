/*
 * Builds and drives a search grid backed by a data source, with a filter panel and a table layout
 * menu, and is configured as a Spring bean. Spring setters supply the columns, filters, data
 * source provider and metadata, and afterPropertiesSet turns the configured columns and filters
 * into lists of available and selected nodes. init then adds nodes from the injected configurers,
 * builds the filter panel, the grid with its order and paging, the more-rows button and the layout
 * menu, and runs a first search when a configuration UID is set. A search collects data source
 * filters from the filter items and hands them to the grid; refresh reloads the grid afterwards.
 * ObjectDataSourceProvider reads the engine's selected columns and configured filters to decide
 * which properties its object data exposes.
 */
package com.dradenor.suite.frontend.model.search.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectDataModel;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.controls.utils.GridUtil;
import com.dradenor.suite.frontend.modules.IColumnConfigurer;
import com.dradenor.suite.frontend.modules.IFilterConfigurer;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.ValidationFailureException;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandler;
import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandlerHierarchical;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.HeaderItem;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridHandler;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMainFrameHolder;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridOrder;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.representer.IRepresenter;
import com.dradenor.suite.view.model.components.grid.util.GridUtility;
import com.dradenor.suite.view.model.components.menu.CheckClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.IMTitledMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.components.menu.MenuItemSeparator;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.GridPanelFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMGridPanelFilter;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFilterDataAware;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.ArrayUtils;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Implements common work with all implementations of ISearchEngine
 */
public class BaseSearchEngineImpl implements IMSearchEngine, IGridHandler, BeanNameAware, InitializingBean {
	
	/**
	 * Matches the initial value of supportTreeMode below.
	 */
	protected static final boolean DEFAULT_TREE_MODE_SUPPORT = false;
	
	/**
	 * Matches the initial value of supportGridMode below.
	 */
	protected static final boolean DEFAULT_GRID_MODE_SUPPORT = true;

	/**
	 * getDisplayingObjects uses this register to look up a Loader for each row's domain class.
	 */
	protected NServiceRegister nServiceRegister;

	/**
	 * getDomainObjectTypeClass uses this to turn entity names into classes, without a null check,
	 * so it must be set before that method is called.
	 */
	private IMetadataProvider metadataProvider;

	protected IMainFrameHolder mainFrameHolder;
	
	protected ICaptionMapper captionMapper;
	
	/**
	 * initGrid, onSearchData and both restriction callback setters call this without a null check,
	 * so it must be set before any of them runs.
	 */
	protected ISearchEngine.IDataSourceProvider dataSourceProvider;
	
	/**
	 * A column identifier for the default order; createDsGridOrder uses it only when it equals the
	 * identifier of a selected column.
	 */
	private String sortColumn;
	
	/**
	 * May be null; createDsGridOrder passes it to the grid order unchanged.
	 */
	private Boolean ascendingOrder;
	
	/**
	 * For external users, this replaces sortColumn whenever it is not null or blank; see
	 * evaluateSortColumn.
	 */
	protected String externalSortColumn;
	
	/**
	 * For external users, this replaces ascendingOrder whenever it is not null; see
	 * evaluateAscendingOrder.
	 */
	protected Boolean externalAscendingOrder;

	protected boolean allowSaveForExternal;
	
	/**
	 * Defaults to the Spring bean name unless it was set explicitly. init runs an immediate search
	 * only when this is non-null, and error messages quote it.
	 */
	protected String searchConfigurationUID;
	
	/**
	 * initTableLayoutMenu builds a menu only when none has been injected here.
	 */
	private IMMenu tableLayoutMenu;

	/**
	 * Supplies one Hibernate data source that Spring injects through the required setter, and
	 * returns that same instance on every call.
	 */
	public static class HibernateDataSourceProvider implements ISearchEngine.IDataSourceProvider {
		private HibernateDataSource dataSource;
	
	@Override
	public HibernateDataSource getDataSource() {
		return dataSource;
	}
	
	@Required
	public void setDataSource(HibernateDataSource ds) {
		this.dataSource = ds;
	}
	}
	
	/**
	 * Remembered so that a menu passed to setTableLayoutMenu later receives the same enabled
	 * state.
	 */
	private boolean gridMenuVisible = true;
	
	private IMGridPanelFilter gridPanelFilter;
	
	/**
	 * Remembered so that a filter passed to setGridPanelFilter later has its menu enabled to
	 * match.
	 */
	private boolean filterMenuVisible = true;

	protected IMDSGrid grid;
	
	protected IButton displayMoreRowsButton;
	
	/**
	 * Starts true and is set true again by setGridOutOfDate. Only refresh clears it.
	 */
	protected boolean gridOutOfDate = true;
	
	/**
	 * Required. The column and filter configurers receive it, and it is the fallback class for
	 * entity names that the metadata provider does not know.
	 */
	private Class domainObjectClass;
	
	/**
	 * Optional delegate. Each grid event method forwards to it only when it is non-null.
	 */
	protected IGridHandler gridHandler;
	
	/**
	 * During init, each of these is added to the grid's representer registry.
	 */
	private List<IRepresenter> representers = Lists.newArrayList();
	
	/**
	 * Null when Spring finds no configurers; initColumnNodes then adds nothing.
	 */
	@Autowired(required = false)
	Collection<IColumnConfigurer> columnConfigurers;

	/**
	 * Null when Spring finds no configurers; initFilterNodes then adds nothing.
	 */
	@Autowired(required = false)
	Collection<IFilterConfigurer> filterConfigurers;

	private boolean supportTreeMode = false;
	
	protected boolean supportGridMode = true;
	
	protected Logger logger = Log.getLogger(BaseSearchEngineImpl.class);
	
	/**
	 * Holds every column known to the engine. The nodes added by this class go into the selected
	 * list as the same instances, so both lists share node identity.
	 */
	protected List<Node<IDSGridColumn>> availableColumnNodes = new ArrayList<Node<IDSGridColumn>>();
	
	protected List<Node<IDSGridColumn>> selectedColumnNodes = new ArrayList<Node<IDSGridColumn>>();
	
	/**
	 * Holds every filter known to the engine. Filters selected by default share the same node
	 * instance with the selected list.
	 */
	protected List<Node<IFilterItem>> availableFilterNodes = new ArrayList<Node<IFilterItem>>();
	
	protected List<Node<IFilterItem>> selectedFilterNodes = new ArrayList<Node<IFilterItem>>();
	
	/**
	 * Columns configured on the bean, which afterPropertiesSet turns into nodes. The setter
	 * rejects null, but a list that was never set stays null and is skipped.
	 */
	private List<IMDSGridColumn> columns;
	
	/**
	 * Filters configured on the bean. ObjectDataSourceProvider also reads this list to find
	 * properties that are used only by filters.
	 */
	private List<IMFilterItem> filters;	
	
	/**
	 * Each callback is stored here and is also joined into the data source when the source is an
	 * IMetaDataSource.
	 */
	private IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallBack;
	private IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallBack;
	
	public ICaptionMapper getCaptionMapper() {
		return captionMapper;
	}

	public void setCaptionMapper(ICaptionMapper captionMapper) {
		this.captionMapper = captionMapper;
	}

	@Override
	public IMGridPanelFilter getFilter() {
		return gridPanelFilter;
	}

	@Override
	public ISearchEngine.IDataSourceProvider getDataSourceProvider() {
		return dataSourceProvider;
	}

	public void setDataSourceProvider(ISearchEngine.IDataSourceProvider dataSourceProvider) {
		this.dataSourceProvider = dataSourceProvider;
	}

	public IMetadataProvider getMetadataProvider() {
		return metadataProvider;
	}

	public void setMetadataProvider(IMetadataProvider metadataProvider) {
		this.metadataProvider = metadataProvider;
	}

	public void setGrid(final IMDSGrid grid){
		this.grid = grid;
	}
	
	@Override
	public IMDSGrid getGrid() {
		return grid;
	}

	public IButton getDisplayMoreRowsButton() {
		return displayMoreRowsButton;
	}

	@Override
	public void setMainFrameHolder(IMainFrameHolder mainFrameHolder) {
		this.mainFrameHolder = mainFrameHolder;
	}

	protected NServiceRegister getNServiceRegister() {
		return nServiceRegister;
	}

	public void setNServiceRegister(final NServiceRegister serviceRegister) {
		this.nServiceRegister = serviceRegister;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public Boolean getAscendingOrder() {
		return ascendingOrder;
	}

	public void setAscendingOrder(Boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}
	
	public String getExternalSortColumn() {
		return externalSortColumn;
	}

	public void setExternalSortColumn(String externalSortColumn) {
		this.externalSortColumn =  externalSortColumn;
	}
	
	public Boolean getExternalAscendingOrder() {
		return externalAscendingOrder;
	}

	public void setExternalAscendingOrder(Boolean ascendingOrder) {
		this.externalAscendingOrder = ascendingOrder;
	}

	public void setAllowSaveForExternal(boolean allowSaveForExternal){
		this.allowSaveForExternal = allowSaveForExternal;
	}

	@Override
	public IMMenu getTableLayoutMenu() {
		return tableLayoutMenu;
	}
	
	/**
	 * The remembered grid menu visibility is applied before the menu is stored, so the enabled
	 * state is correct whichever of the two setters runs first. The menu must not be null.
	 */
	public void setTableLayoutMenu(final IMMenu menu){
		menu.setEnabled(isGridMenuVisible());
		tableLayoutMenu = menu;
	}
	
	/**
	 * Both the filter and its menu must be non-null here, unlike in setFilterMenuVisible, which
	 * checks for null. The remembered filter menu visibility is applied to the new menu.
	 */
	public void setGridPanelFilter(final IMGridPanelFilter filter) {
		((IMMenu)filter.getMenu()).setEnabled(isFilterMenuVisible());
		gridPanelFilter = filter;
	}

	public void setDisplayMoreRowsButton(final IButton button) {
		displayMoreRowsButton = button;
	}
	
	public boolean isGridOutOfDate() {
		return gridOutOfDate;
	}
	
	/**
	 * Only marks the grid as stale; the next refresh clears the flag.
	 */
	public void setGridOutOfDate() {
		gridOutOfDate = true;
	}
	
	/**
	 * Spring calls this after it has populated the properties, so a UID set through
	 * setSearchConfigurationUID is kept and the bean name only fills a null UID.
	 */
	public void setBeanName(final String name) {
		if (searchConfigurationUID == null) {
			searchConfigurationUID = name;
		}
	}
	
	@Override
	public String getSearchConfigurationUID() {
		return searchConfigurationUID;
	}

	@Override
	public void setSearchConfigurationUID(final String searchConfigurationUID) {
		this.searchConfigurationUID = searchConfigurationUID;
	}
	
	@Required
	public void setDomainObjectClass(Class domainObjectClass){
		this.domainObjectClass = domainObjectClass;
	}
	
	protected Class getDomainObjectClass() {
		return domainObjectClass;
	}
	
	public boolean isSupportTreeMode() {
		return supportTreeMode;
	}

	@Override
	public void setSupportTreeMode(boolean supportTreeMode) {
		this.supportTreeMode = supportTreeMode;
	}

	public void setGridHandler(IGridHandler gridHandler) {
		this.gridHandler = gridHandler;
	}
	
	protected IGridHandler getGridHandler() {
		return this.gridHandler;
	}
	
	protected boolean isSupportGridMode() {
		return supportGridMode;
	}

	@Override
	public void setSupportGridMode(boolean gridMode) {
		this.supportGridMode = gridMode;
		
		
	}

	public List<Node<IDSGridColumn>> getAvailableColumnNodes() {
		return availableColumnNodes;
	}
	
	public List<Node<IFilterItem>> getAvailableFilterNodes() {
		return availableFilterNodes;
	}

	public List<Node<IFilterItem>> getSelectedFilterNodes() {
		return selectedFilterNodes;
	}
	
	public void setSelectedFilterNodes(List<Node<IFilterItem>> nodes) {
		this.selectedFilterNodes = nodes;
	}

	public List<Node<IDSGridColumn>> getSelectedColumnNodes() {
		return selectedColumnNodes;
	}
	
	public void setSelectedColumnNodes(final List<Node<IDSGridColumn>> nodes) {
		this.selectedColumnNodes = nodes;
	}
	
	/**
	 * A null list is rejected immediately rather than at afterPropertiesSet.
	 */
	public void setColumns(List<IMDSGridColumn> columns) {
		Preconditions.checkNotNull(columns);
		this.columns = columns;
	}
	
	protected List<IMDSGridColumn> getColumns() {
		return columns;
	}
	
	public void setFilters(List<IMFilterItem> filters) {
		Preconditions.checkNotNull(filters);
		this.filters = filters;
	}
	
	protected List<IMFilterItem> getFilters() {
		return filters;
	}

	public void setRepresenters(List<IRepresenter> representers) {
		this.representers = representers;
	}
	
	protected List<IRepresenter> getRepresenters() {
		return this.representers;
	}

	
	/**
	 * Updates the live filter menu if one already exists, and records the flag for a filter that
	 * is set later.
	 */
	public void setFilterMenuVisible(final boolean visible){
		if (gridPanelFilter != null && gridPanelFilter.getMenu() != null) {
			((IMMenu)gridPanelFilter.getMenu()).setEnabled(visible);
		}
		filterMenuVisible = visible;
	}
	
	public boolean isFilterMenuVisible(){
		return filterMenuVisible;
	}

	/**
	 * Updates the live layout menu if one exists, and records the flag for a menu that is set
	 * later.
	 */
	public void setGridMenuVisible(final boolean visible){
		if (tableLayoutMenu != null) {
			tableLayoutMenu.setEnabled(visible);
		}
		gridMenuVisible = visible;
	}
	
	public boolean isGridMenuVisible(){
		return gridMenuVisible;
	}

	/**
	 * Gets class of the object types of the described entity.
	 * If not found, returns default domain object Class defined in #getDomainObjectClass().
	 */
	public Class getDomainObjectTypeClass(final String entityName){
		// An entity name the metadata knows yields its entity class; an unknown name yields the
		// null entity and so the fallback domain class.
		IEntity entity = this.metadataProvider.getEntity(entityName);
		return entity != null? entity.getEntityClass() : getDomainObjectClass();
	}
	
	/**
	 * Unwraps a list of nodes into the objects they hold, using the grid utility.
	 */
	public static <T> List<T> getGridColumns(final List<Node<T>> columnNodes) {
		return GridUtility.<T>getColumns(columnNodes);
	}
	
	public String evaluateSortColumn(boolean external){
		// An external user with an external sort column that is not null or blank gets that
		// column. Any other case gets sortColumn, so internal users never see the external
		// override.
		return external && StringUtil.notNullOrBlank(getExternalSortColumn()) ? getExternalSortColumn() : getSortColumn();
	}
	
	public Boolean evaluateAscendingOrder(boolean external){
		// For an external user, a non-null external order wins. A null external order, or an
		// internal user, falls back to ascendingOrder, which may itself be null.
		return external && getExternalAscendingOrder() != null ? getExternalAscendingOrder() : getAscendingOrder();
	}

	@Override
	public void onCellDblClick(IGridCell gridCell) {
		// Forwards to the delegate handler; with no delegate the double-click is ignored.
		if (getGridHandler() != null) {
			getGridHandler().onCellDblClick(gridCell);
		}
	}

	@Override
	public IActionDescriptor getDoubleClickActionDescriptor() {
		// Without a delegate this returns a new empty ActionDescriptor rather than null.
		return getGridHandler() == null ? new ActionDescriptor() : getGridHandler().getDoubleClickActionDescriptor();
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		addColumns(getColumns());
		addFilters(getFilters());
	}

	/**
	 * Requires the grid, so init calls this only after initGrid.
	 */
	private void addRepresentersToRegistry() {
		for (IRepresenter representer: representers) {
			getGrid().getRepresentersRegistry().add(representer);
		}
	}

	/**
	 * Does nothing, so the filter panel, grid and menus remain unbuilt.
	 */
	public void noneInit() {
		//Nothing to do.
	}
	
	/**
	 * Steps run in a fixed order: nodes first, because the filter and the grid read the selected
	 * lists; the filter before the grid; the grid before the representers, the button and the
	 * first search, which all use it.
	 */
	public void init() {

		// The object provider needs this back reference before the grid asks it for a data source,
		// because that source's model reads the engine's selected columns and filters.
		if (getDataSourceProvider() instanceof ObjectDataSourceProvider) {
            ((ObjectDataSourceProvider) getDataSourceProvider()).setSearchEngine(this);
		}
		
		// Configurer nodes are appended after those built in afterPropertiesSet.
		initColumnNodes(availableColumnNodes, selectedColumnNodes);
		initFilterNodes(availableFilterNodes, selectedFilterNodes);

        initFilter();

        initGrid();
        addRepresentersToRegistry();
        initDisplayMoreRowsButton();
		initTableLayoutMenu();
		// The first search resets any filter item whose input cannot be converted rather than
		// failing init. It only sets the grid's filters and does not call refresh.
		if (getSearchConfigurationUID() != null) {
			onSearchData(true);
		}

	}


	
	/**
	 * Initializes filter.
	 */
	protected void initFilter(){
        // Runs when the filter is applied. It searches in strict mode, so a bad input raises
        // ValidationFailureException and refresh is skipped.
        GridPanelFilter filter = new GridPanelFilter(new ICommand() {
			@Override
			public void execute() {
				onSearchData();
				refresh();
			}
		});

        // The base method returns an empty list, so the menu gets items only from an overriding
        // method.
        for (final IMMenuItem i : createFiltersMenuItem()) {
            filter.addMenuItem(i);
        }

        // Must come before the loop below, because getFilter returns the filter stored here.
        setGridPanelFilter(filter);

        // Each selected filter node's item is placed in the panel once, here. Filters added later
        // are not.
        for (final Node<IFilterItem> curFilterNode : getSelectedFilterNodes()) {
            getFilter().addFilterItem(curFilterNode.getObject());
        }
	}
	
	protected void initGrid() {
		assert availableColumnNodes != null;
		assert selectedColumnNodes != null;
		// The grid receives the tree-mode flag, this engine as its handler and the provider's
		// current data source.
		final DSGrid grid = new DSGrid(isSupportTreeMode(), this, getDataSourceProvider().getDataSource());
		grid.setRowLimitationNeeded(true);
		setGrid(grid);
		grid.setCaptionMapper(getCaptionMapper());

		// set visible columns
		grid.setVisibleColumns(getGridColumns(selectedColumnNodes));

        //get cols for filters
        if (!CollectionUtils.isEmpty(selectedFilterNodes)) {
            final ArrayList<IDSGridColumn> extraGridColumns = new ArrayList<IDSGridColumn>();

            for (Node<IFilterItem> selectedFilterNode : selectedFilterNodes) {
                final String key = selectedFilterNode.getObject().getKey();

                boolean contained = false;
                for (Node<IDSGridColumn> selectedColumnNode : selectedColumnNodes) {
                    if (selectedColumnNode.getObject().getColumnIdentifier().equals(key)) {
                        contained = true;
                        break;
                    }
                }
                if(!contained) {
                    for (Node<IDSGridColumn> availableColumnNode : availableColumnNodes) {
                        if (availableColumnNode.getObject().getColumnIdentifier().equals(key)) {
                            extraGridColumns.add(availableColumnNode.getObject());
                        }
                    }
                }
            }

            grid.setExtraColumns(extraGridColumns);
        }
        else {
            grid.setExtraColumns(null);
        }
        // The order is built from the sort settings before paging is added.
        grid.setOrder(createDsGridOrder());
        grid.addPaging();

    }

    /**
     * Scans the selected columns for the one whose identifier equals the effective sort column,
     * choosing the external or internal setting from the current user. The first match sets the
     * column and direction. Example: for an internal user with sortColumn code and code selected,
     * the order is on code with ascendingOrder. A blank or unselected sort column leaves the order
     * without a column.
     */
    public DSGridOrder createDsGridOrder() {
        DSGridOrder dsGridOrder = new DSGridOrder(new PropertyHibernateDataSourceOrder());
        for (Node<IDSGridColumn> node : selectedColumnNodes) {
            String sortColumn = evaluateSortColumn(CurrentUser.get().isExternal());
            if (StringUtil.notNullOrBlank(sortColumn) && sortColumn.equals(node.getObject().getColumnIdentifier())) {
                // Looks the same identifier up again in the selected list and uses the node found
                // there.
                Node<IDSGridColumn> orderGridColumn = GridUtility.findGridColumn(sortColumn, selectedColumnNodes);
                dsGridOrder.setGridColumn(orderGridColumn.getObject());
                dsGridOrder.setAscendingOrder(evaluateAscendingOrder(CurrentUser.get().isExternal()));
                break;
            }
        }
        return dsGridOrder;
    }

    /**
     * Each click raises the grid's maximum row count by 20, so 100 becomes 120. The grid must
     * already exist.
     */
    protected void initDisplayMoreRowsButton() {
		assert getGrid() != null;
		setDisplayMoreRowsButton( new Button("gridPanel.display.more.rows", new ICommand(){
			@Override
			public void execute() {
				grid.setMaxRowCount(getGrid().getMaxRowCount() + 20);
			}
			
		}));
	}
	
	/**
	 * Only builds a menu when none was injected. The tree/plain toggle is added only when both
	 * modes are supported; it inverts the grid's tree mode and refreshes the grid, and its check
	 * mark follows the current mode. If tree support is turned off after the menu is built,
	 * clicking the toggle throws InappropriateUsageException. Otherwise the menu stays empty.
	 */
	protected void initTableLayoutMenu() {
		if (tableLayoutMenu == null) {
			final Menu menu = new Menu();
			if (isSupportTreeMode() && isSupportGridMode()) {
				menu.addMenuItem(new CheckClickableMenuItem(new TranslatableLabel("command.grid.mode.tree-plain"), new ICommand() {
					@Override
					public void execute() {
						if (isSupportTreeMode()) {
							grid.setTreeMode(!getGrid().getTreeMode());
							grid.refresh();
                        } else {
                            throw new InappropriateUsageException(new TranslatableLabel(
                                    "Current entity doesn't support tree mode representation.",
                                    false)
                            );
						}
					}
				}
				, true) {
					@Override
					public boolean isChecked() {
						return getGrid().getTreeMode();
					}
				}
				);
				menu.addMenuItem(new MenuItemSeparator());
			}
			setTableLayoutMenu(menu);
		}

	}
	
	/**
	 * init passes the engine's own lists here. Each configurer is asked for columns for the domain
	 * class. Every column gets a node in the available list, and the same node goes into the
	 * selected list when it is visible by default for the user's external flag. Unlike addColumn,
	 * there is no uniqueness check and no caption lookup.
	 */
	protected void initColumnNodes(final List<Node<IDSGridColumn>> originalAvailableColumnNodes, 
			final List<Node<IDSGridColumn>> originalSelectedColumnNodes) {

		assert getDomainObjectClass() != null;
		
		if (columnConfigurers == null) {
			return;
		}
		for (final IColumnConfigurer configurer : columnConfigurers) {	
			final List<IDSGridColumn> columns = configurer.getInjectedColumns(getDomainObjectClass());
			if (columns != null && !columns.isEmpty()) {
				for (final IDSGridColumn curColumn: columns) {		
		    		final Node<IDSGridColumn> curColumnNode = new Node<IDSGridColumn>(curColumn);
		    		originalAvailableColumnNodes.add(curColumnNode);
		    		if (SearchPanelSettingsUtil.evaluateDefaultVisibleColumn(curColumn, CurrentUser.get().isExternal())) {
		    			originalSelectedColumnNodes.add(curColumnNode);
		    		}
				}
			}
		}		
	}
	
		/**
		 * Works like initColumnNodes but for filters. There is no duplicate-key check or caption
		 * lookup, and a null configurer collection adds nothing.
		 */
		protected void initFilterNodes(final List<Node<IFilterItem>> originalAvailableFilterNodes,
		final List<Node<IFilterItem>> originalSelectedFilterNodes) {
		assert getDomainObjectClass() != null;
		if (filterConfigurers == null) {
			return;
		}
		for (final IFilterConfigurer configurer : filterConfigurers) {
			final List<IFilterItem> filters = configurer.getInjectedFilters(getDomainObjectClass());
			if (filters != null && !filters.isEmpty()) {
				for (final IFilterItem curFilter: filters) {
					final Node<IFilterItem> curFilterNode = new Node<IFilterItem>(curFilter);
					originalAvailableFilterNodes.add(curFilterNode);
					if (SearchPanelSettingsUtil.evaluateDefaultVisibleFilter(curFilter, CurrentUser.get().isExternal())) {
						originalSelectedFilterNodes.add(curFilterNode);
					}
				}
			}
		}
	}
	
	@Override
	public void onRowDblClick(IMGridRow gridRow) {
		if (getGridHandler() != null) {
			getGridHandler().onRowDblClick(gridRow);
		}
	}
	
	/**
	 * Reloads the grid and marks it current. The grid must have been built by init.
	 */
	public void refresh() {
		grid.refresh();
		gridOutOfDate = false;
	}


    /**
     * Searchs data with filter items
     */
	public void onSearchData() {
		onSearchData(false);
	}

    /**
     * Searchs data with filter items
     * @param resetFilterOnError - reset filter in case IllegalArgumentException thrown. If FALSE exception will be thrown
     */
	protected void onSearchData(boolean resetFilterOnError) {
			try{
			final List<IDataSourceFilter> dsfilter = new ArrayList<IDataSourceFilter>();
				for (IFilterItem iFilterItem : getFilter().getFilterItems()) {
                    final IFilterItem curFilterItem = iFilterItem;
                    if ((curFilterItem.getUserInput() != null) && (!curFilterItem.getUserInput().equals(""))) {
                        try {
                            dsfilter.add(curFilterItem.getDataSourceFilter());
                        } catch (IllegalArgumentException ex) {
                            if (!resetFilterOnError) {
                                throw ex;
                            } else {
                                //reset incorrect filter value
                                curFilterItem.reset();
                            }
                        }
                    }
					// Facet-aware items are applied whatever their input, each with a new set of
					// all current panel items. This requires a HibernateDataSource; any other
					// source throws InfrastructureException, which names the configuration UID.
					if (iFilterItem instanceof IFilterDataAware) {
						Collection<IFilterItem> filters = Sets.newHashSet(getFilter().getFilterItems());
						IDataSource dataSource = getDataSourceProvider().getDataSource();
						if (!(dataSource instanceof HibernateDataSource)) {
							throw new InfrastructureException(String.format("Search engine with facet filters is supported only for  HibernateDataSource. Search engine bean name: %s", getSearchConfigurationUID()));
						}
						((IFilterDataAware) iFilterItem).apply(filters, (IMetaDataSource)dataSource);
					}
			}
            // Replaces the grid's filters; the rows stay the same until refresh.
            grid.setFilterItems(dsfilter);
		}catch (IllegalArgumentException ex){
            // Catches the rethrown conversion errors as well as any other IllegalArgumentException
            // raised in the loop.
            throw new ValidationFailureException(new TranslatableLabel("modalDialog.filter.badvalue.message"));
		}
	}
	
	protected Language getCurrentLanguage() {
		return CurrentUser.get().getPreferences().getLanguage();
	}
	
	@Override
	public void onReorderColumns(final List<IHeaderItem> newlyOrderedHeaderItems) {
		// Acts only when the grid allows reordering. The selected list is cleared and refilled in
		// place in the new header order, by matching each header's column to its available node,
		// so any holder of this list sees the new order. Each header item must be a HeaderItem, or
		// the cast fails. The delegate is told afterwards.
		if (getGrid().isEnabledColumnsReordering()) {
			List<IDSGridColumn> reorderedVisibleColumns = new ArrayList<IDSGridColumn>(newlyOrderedHeaderItems.size());
	        for (final IHeaderItem headerItem : newlyOrderedHeaderItems) {
	        	reorderedVisibleColumns.add((IDSGridColumn) ((HeaderItem) headerItem).getColumn());
			}
			getSelectedColumnNodes().clear();
			getSelectedColumnNodes().addAll(GridUtility.getNodes(reorderedVisibleColumns.iterator(), getAvailableColumnNodes()));
			
		if (getGridHandler() != null) {
				getGridHandler().onReorderColumns(newlyOrderedHeaderItems);
			}
		}
	}

	@Override
	public void onHeaderItemClick(IMHeaderItem headerItem) {
		// Forwards to the delegate handler; with no delegate the click is ignored.
		if (getGridHandler() != null) {
			getGridHandler().onHeaderItemClick(headerItem);
		}
	}

	/**
	 * Creates the list of menu items for the filter's menu.
	 */
	protected List<IMMenuItem> createFiltersMenuItem(){
		final List<IMMenuItem> i = new ArrayList<IMMenuItem>();
		return i;
	}
	
	public IMainFrameHolder getMainFrameHolder() {
		return mainFrameHolder;
	}
	
	/**
	 * Loads the grid's visible rows as domain objects, keeping display order. The class comes from
	 * the row's entity name, the loader from the service register, and the object is loaded by id.
	 * The loop stops at the first row that is not an IdEntity and returns what it loaded so far,
	 * which is an empty set if that is the first row.
	 */
	public Set<IDomainObject> getDisplayingObjects() {

		final Set<IDomainObject> displayingObjects = new LinkedHashSet<IDomainObject>();
		final List<Object> rowObjects = GridUtil.getVisibleObjects(getGrid());

		for (final Object obj : rowObjects) {
			if (IdEntity.class.isAssignableFrom(obj.getClass())) {
				final IdEntity idEntity = (IdEntity) obj;
				final Class objectClass = getDomainObjectTypeClass(idEntity.getEntityName());
				final Loader<IDomainObject> loader = getNServiceRegister().getService(objectClass, Loader.class);
				final IDomainObject object = loader.load(idEntity.getId());
				displayingObjects.add(object);
			}
			else{
				break;
			}
		}
		
		return displayingObjects;
	}
	
	/**
	 * Queries the grid's data source from row 0 up to Integer.MAX_VALUE, so every row matching the
	 * current filter is read, not just one page. Ids go into a HashSet, so duplicates collapse and
	 * order is lost. At the first row that is not an IdEntity, an error is logged and the ids
	 * found so far are returned.
	 */
	public Collection<Long> getAllObjectIdsSatisfyingFilter() {

		final HashSet<Long> displayingObjects = new HashSet<Long>();
		
		for (ITreeRowForAllLevels row : getGrid().getDataSource().find(0, Integer.MAX_VALUE)) {
			if (IdEntity.class.isAssignableFrom(row.getObject().getClass())) {
				final IdEntity idEntity = (IdEntity) row.getObject();
				displayingObjects.add(idEntity.getId());
			} else {
				this.logger.error(new StringBuilder("Search engine configuration '").
							append(getSearchConfigurationUID()).
							append("' does not support getAllObjectsSatisfyingFilter method for dataSource other than HibernateDataSource").toString());
				break;
			}
		}
		return displayingObjects;
	}

	@Override
	public void setRestrictionsCriteriaCallBack(
			IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallBack) {		
		this.restrictionsCriteriaCallBack = restrictionsCriteriaCallBack;
		if (getDataSourceProvider().getDataSource() instanceof IMetaDataSource) {
			((IMetaDataSource)(getDataSourceProvider().getDataSource())).joinRestrictionsCriteriaCallbackWithOriginalCallback(restrictionsCriteriaCallBack);
		}
	}

	@Override
	public void setBusinessRuleRestrictionsCriteriaCallBack(
			IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallBack) {
		// Same steps as setRestrictionsCriteriaCallBack, for the business-rule callback.
		this.businessRuleRestrictionsCriteriaCallBack = businessRuleRestrictionsCriteriaCallBack;
		if (getDataSourceProvider().getDataSource() instanceof IMetaDataSource) {
			((IMetaDataSource)(getDataSourceProvider().getDataSource())).joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(businessRuleRestrictionsCriteriaCallBack);
		}
	}

	
	@Override
	public void setMenuItemVisible(String menuItemId, boolean visible) {

		IMTitledMenuItem processedItem = null;
		if(this.tableLayoutMenu.getMenuItems() != null) {
			for (final IMenuItem menuItem : this.tableLayoutMenu.getMenuItems()) {
				if (menuItem instanceof IMTitledMenuItem && ((IMTitledMenuItem)menuItem).getTitle().getKey().equals(menuItemId)) {
					processedItem = (IMTitledMenuItem) menuItem;
					processedItem.setVisible(visible);
					break;
				}
			}
		}
		if(this.gridPanelFilter.getMenu().getMenuItems() != null) {
			for (final IMenuItem menuItem : this.gridPanelFilter.getMenu().getMenuItems()) {
				if (menuItem instanceof IMTitledMenuItem &&
						((IMTitledMenuItem)menuItem).getTitle().getKey() != null &&
						((IMTitledMenuItem)menuItem).getTitle().getKey().equals(menuItemId)) {
					processedItem = (IMTitledMenuItem) menuItem;
					processedItem.setVisible(visible);
					break;
				}
			}
		}
	}

	/**
	 * An empty hook; a resize changes nothing here.
	 */
	public void onResizeColumnsWidth() {
		// by default we do nothing here
	}

	/**
	 * A null list is ignored. Each filter goes through addFilter, so a duplicate key stops the
	 * loop with an exception.
	 */
	protected void addFilters(final List<IMFilterItem> filters) {
		if (filters == null) {
			return;
		}
		for (final IMFilterItem curFilter : filters) {
			addFilter(curFilter);
		}
	}

	/**
	 * Rejects a duplicate key, fills a missing caption, then adds a node to the available list
	 * and, if the filter is visible by default for the current user, the same node to the selected
	 * list. Called after init, this does not put the filter into the panel.
	 */
	public void addFilter(final IMFilterItem curFilter) {
		checkUniquenessOfFilter(curFilter);
		initFilterCaption(curFilter);
		final Node<IFilterItem> curFilterNode = new Node<IFilterItem>(curFilter);
		availableFilterNodes.add(curFilterNode);
		if (SearchPanelSettingsUtil.evaluateDefaultVisibleFilter(curFilter, CurrentUser.get().isExternal())) {
			selectedFilterNodes.add(curFilterNode);
		}
	}

	private void checkUniquenessOfFilter(final IMFilterItem curFilter) {
		// Compares keys with the filters already added, configurer ones included. Example: adding
		// a second filter keyed status throws InfrastructureException naming this engine's UID and
		// the key status.
		if (CollectionUtils.exists(availableFilterNodes, new Predicate() {
			public boolean evaluate(Object object) {
				return ((IFilterItem) ((Node) object).getObject()).getKey().equals(curFilter.getKey());
			}
		})) {
			throw new InfrastructureException(new TranslatableLabel(new StringBuilder("Search engine [").
					append(getSearchConfigurationUID()).append("] contains 2 filters with same key = ").
					append(curFilter.getKey()).toString(), false));
		}
	}

	/**
	 * Takes the caption from the caption mapper when the filter has none.
	 */
	private void initFilterCaption(final IMFilterItem curFilter) {
		// Only a null caption is replaced; the caption mapper must be set in that case.
		if (curFilter.getCaption() == null) {
			assert getCaptionMapper() != null;
			curFilter.setCaption(getCaptionMapper().getCaptionByKey(curFilter.getKey()));
		}
	}

	/**
	 * A null list is ignored, and a duplicate identifier stops the loop with an exception.
	 */
	protected void addColumns(final List<IMDSGridColumn> columns) {
		if (columns == null) {
			return;
		}
		for (final IMDSGridColumn curColumn : columns) {
			addColumn(curColumn);
		}
	}

	/**
	 * Rejects a duplicate identifier and fills a missing title, then adds a node to the available
	 * list and, if the column is visible by default for the current user, the same node to the
	 * selected list.
	 */
	private void addColumn(final IMDSGridColumn curColumn) {
		checkUniquenessOfColumn(curColumn);
		initColumnCaption(curColumn);
		final Node<IDSGridColumn> curColumnNode = new Node<IDSGridColumn>(curColumn);
		availableColumnNodes.add(curColumnNode);
		if (SearchPanelSettingsUtil.evaluateDefaultVisibleColumn(curColumn, CurrentUser.get().isExternal())) {
			selectedColumnNodes.add(curColumnNode);
		}
	}

	/**
	 * Takes the title from the caption mapper when the column has none.
	 */
	private void initColumnCaption(final IMDSGridColumn curColumn) {
		// Only a null title is replaced, using the column identifier as the key; the caption
		// mapper must be set in that case.
		if (curColumn.getColumnTitle() == null) {
			assert getCaptionMapper() != null;
			curColumn.setColumnTitle(getCaptionMapper().getCaptionByKey(curColumn.getColumnIdentifier()));
		}
	}

	private void checkUniquenessOfColumn(final IMDSGridColumn curColumn) {
		// Example: a second column with identifier code throws InfrastructureException naming this
		// engine's UID and code.
		if (CollectionUtils.exists(availableColumnNodes, new Predicate() {
			public boolean evaluate(Object object) {
				return ((IDSGridColumn) ((Node) object).getObject()).getColumnIdentifier()
						.equals(curColumn.getColumnIdentifier());
			}
		})) {
			throw new InfrastructureException(new TranslatableLabel(new StringBuilder("Search engine [").
					append(getSearchConfigurationUID()).append("] contains 2 columns with same key = ").
					append(curColumn.getColumnIdentifier()).toString(), false));
		}
	}

	/**
	 * Builds an in-memory object data source whose properties follow the engine's selected columns
	 * and filter keys. setSearchEngine must be called before the model is read; init does this.
	 */
	public static class ObjectDataSourceProvider implements ISearchEngine.IDataSourceProvider {

		/**
		 * Supplies the underlying model. A hierarchical handler also supplies the child column
		 * name.
		 */
		IObjectDataSourceModelHandler modelHandler;
		private BaseSearchEngineImpl searchEngine;

        public IObjectDataSourceModelHandler getModelHandler() {
            return modelHandler;
        }

        public void setModelHandler(IObjectDataSourceModelHandler modelHandler) {
            this.modelHandler = modelHandler;
        }

        public void setSearchEngine(BaseSearchEngineImpl searchEngine) {
            this.searchEngine = searchEngine;
        }

        /**
         * Each call builds a new ObjectDataSource, so callers never share an instance.
         */
        @Override
		public IDataSource getDataSource() {
			return createDataSource();
		}

        /**
         * Turns each selected column identifier into a property path, in selection order. An
         * identifier with a hash sign loses everything up to and including the first one, and any
         * later hash signs become dots. Example: Order#customer#name becomes customer.name, and
         * code stays code.
         */
        final String[] getPropertyNames() {
			final List<String> stringList = new ArrayList<String>();
			for (final Node<IDSGridColumn> node : searchEngine.getSelectedColumnNodes()) {
				String columnIdentifier = node.getObject().getColumnIdentifier();
				if (columnIdentifier.contains("#"))	{
                    columnIdentifier = columnIdentifier.substring(
                            columnIdentifier.indexOf("#") + 1).replaceAll("#", ".");
                }
                stringList.add(columnIdentifier);
			}
			String[] visibleColumns = new String[stringList.size()];
			visibleColumns = stringList.toArray(visibleColumns);
            return visibleColumns;
        }

        /**
         * Returns the keys of the configured filters, not the configurer ones, that are not among
         * the property names. Example: with properties code and customer.name and filters code and
         * status, the result is [status]. With no filters it is an empty array.
         */
        final String[] getPropertyNamesUsedOnlyInFilter(){
        	String[] usualProperties = getPropertyNames();
        	List<String> filterNames = new ArrayList<String>();
        	List<IMFilterItem> filterItems = searchEngine.getFilters();
        	if (!CollectionUtils.isEmpty(filterItems)) {
				for (final IMFilterItem filterItem : filterItems) {
					String filterItemKey = filterItem.getKey();
					if(!ArrayUtils.contains(usualProperties, filterItemKey)) {
						filterNames.add(filterItemKey);
					}
        		}
			}
			return filterNames.toArray(new String[filterNames.size()]);
        }

		/**
		 * getModel recomputes the property names on every call, so it reflects the current column
		 * selection and order. An empty filter-only array is passed on as null.
		 */
		protected ObjectDataSource createDataSource() {

            return new ObjectDataSource(new IObjectDataModel() {
				public IObjectData getModel() {
					// A hierarchical handler also passes its child column name to the converter;
					// other handlers use the call without it further down.
					if (modelHandler instanceof IObjectDataSourceModelHandlerHierarchical) {
						IObjectDataSourceModelHandlerHierarchical tmh =
								(IObjectDataSourceModelHandlerHierarchical)modelHandler;

                        String[] extraPropertyNames = getPropertyNamesUsedOnlyInFilter();
                        extraPropertyNames = extraPropertyNames.length == 0 ? null : extraPropertyNames;

                        IObjectData	objectData =
								ObjectDataConverter.createObjectData(
										modelHandler.getDataSourceModel(), getPropertyNames(),
                                        extraPropertyNames,
										tmh.getChildColumnName()
										);
						return objectData;
					}

                    String[] extraPropertyNames = getPropertyNamesUsedOnlyInFilter();
                    extraPropertyNames = extraPropertyNames.length == 0 ? null : extraPropertyNames;
                    return ObjectDataConverter.
                            createObjectData(modelHandler.getDataSourceModel(), getPropertyNames(), extraPropertyNames);
				}});

		}
	}
	
}
