/*
 * Shows the entities that refer to the form's current object in a sub-tab that holds a folding
 * filter panel and a paged grid, all driven by an injected search engine. Each constructor stores
 * a map from entity name to the referencing property. Each lifecycle hook calls configureBox. On
 * its first run, configureBox adds a hierarchical filter item to the engine (one boolean filter,
 * or a multi-entity filter), records the default filter values and sets a default sort order. The
 * outOfDateCanBeChanged flag blocks marking the grid stale while the superclass hook runs, and
 * then lets one final mark through. Row opening goes through openObject, which can choose a form
 * panel bean by entity class.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.frontend.model.components.subtab.ext.ColumnFilterFromSearchEngineRemover;
import com.dradenor.suite.frontend.model.components.subtab.view360.IRoundViewPermissionService;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateHierarchical360ViewDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.folding.CFoldingContainerImpl;
import com.dradenor.suite.view.controls.layout.folding.CMFoldingContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridOrder;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGridColumn;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.BooleanFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.DefaultHibernateMultiEntityFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.WGridFilters;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Required;

/**
 * Represents generic referencing of an hierarchical entity with intriguing search grid.
 */
public class BaseReferencedWithGridSubTab<W extends IBasicEntity> extends AbstractReferencedSubTab<W> {

    /**
     * Key given to the multi-entity hierarchical filter item built in
     * createMultiEntityHierarchicalFilterItem.
     */
    public static final String AUTOFILTER_USE_HIERARCHY = "autofilter.use.hierarchy";

    /**
     * Injected through a required setter. Most methods here cast it to BaseSearchEngineImpl to
     * refresh it, mark it stale or change its filters.
     */
    private IMSearchEngine searchEngine;

    /**
     * Strips unsuitable column and filter nodes from the engine before the hierarchical filter
     * item is added.
     */
    private ColumnFilterFromSearchEngineRemover columnFilterFromSearchEngineRemover;

    /**
     * Gets the hierarchical entity to property name. Composed of the entityRelatedToForm.objecRelated name
     */
    private Map<String, String> hierarchicalEntityToPropertyMap;

    /**
     * The item that encapsulates the hierarchical search
     */
    private IMFilterItem hierarchicalFilterItem;

    /**
     * Bound through its model to the hierarchical filter item's user input. The reset button sets
     * it back to true.
     */
    CCheckBoxImpl checkBox;

    /**
     * The default value configurer
     */
    IDefaultValueConfigurer defaultValueConfigurer;

    /**
     * The key to the caption for the grid
     */
    private String gridCaptionKey;

    /**
     * The name of the Icon
     */
    private String gridIconName;

    /**
     * Gives the tab's visibility through canCurrentUserViewAnyOf, applied to the entity classes
     * taken from the map keys.
     */
    private IRoundViewPermissionService roundViewPermissionService;

    /**
     * Stays null unless setOpenFormPanelMap or setFormPanelBeanName is called. Whichever of the
     * two is called last replaces the other.
     */
    private OpenFormPanel openFormPanel;

    /**
     * Filled by initVisibilityCalculation in both constructors. The inner supplier reads
     * roundViewPermissionService when it is evaluated, so that service must be injected before
     * isVisible is first called.
     */
    private Supplier<Boolean> visibilityCalculation;

    /**
     * While false, setOutOfDate does nothing. Any stale-marking requested during configureBox or a
     * superclass hook is therefore ignored until the flag is set back to true.
     */
    private boolean outOfDateCanBeChanged = true;

    /**
     * Builds a one-entry map keyed by the root entity name that MetadataUtil resolves from the
     * property, so this form always gives a single-entity grid. A null property throws
     * NullPointerException. Content is only built when the sub-tab is activated manually.
     */
    public BaseReferencedWithGridSubTab(final String property) {
        Preconditions.checkNotNull(property);
        this.setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        this.hierarchicalEntityToPropertyMap = this.propertyToMap(property);
        this.initVisibilityCalculation();
    }

    public BaseReferencedWithGridSubTab(final Map<String, String> hierarchicalEntityToPropertyMap) {
        // A null or empty map throws IllegalStateException. The map is kept by reference, not
        // copied, so later changes by the caller affect filter creation.
        Preconditions.checkState(MapUtils.isNotEmpty(hierarchicalEntityToPropertyMap));
        this.setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        this.hierarchicalEntityToPropertyMap = hierarchicalEntityToPropertyMap;
        this.initVisibilityCalculation();
    }

    @Override
    public boolean isContainData() {
        // Goes through isGridContainData, which refreshes a stale engine first, so this check can
        // run a search.
        return this.isGridContainData(this.getSearchEngine());
    }

    @Override
    public boolean isVisible() {
        // Answered by the lazy cacheable getter wrapped around the permission check.
        return this.visibilityCalculation.get();
    }

    @Override
    public void onAfterInit() {
        // Stale-marking is switched off while the box is configured and the superclass hook runs.
        // It is then switched on, and the grid is marked stale once, so the next data check or
        // grid build searches again.
        this.outOfDateCanBeChanged = false;
        this.configureBox();
        super.onAfterInit();
        this.outOfDateCanBeChanged = true;
        this.setOutOfDate(this.getSearchEngine());
    }

    @Override
    public void onAfterOpen() {
        // Follows the same order as onAfterInit: block stale-marking, configure, run the
        // superclass hook, allow it again, then mark the grid stale.
        this.outOfDateCanBeChanged = false;
        this.configureBox();
        super.onAfterOpen();
        this.outOfDateCanBeChanged = true;
        this.setOutOfDate(this.getSearchEngine());
    }

    @Override
    public void onAfterCopy() {
        // Follows the same order as onAfterInit, applied after the object is copied.
        this.outOfDateCanBeChanged = false;
        this.configureBox();
        super.onAfterCopy();
        this.outOfDateCanBeChanged = true;
        this.setOutOfDate(this.getSearchEngine());
    }

    @Override
    protected void initControlContainer() {
        // Stacks the optional controls from controlsBeforeGrid, then the filter panel and grid
        // block, then the optional controls from controlsAfterGrid.
        final CMSingleColumnLayout<CMControl> controlContainer = new CSingleColumnLayoutImpl();

        this.add(controlContainer, this.controlsBeforeGrid());
        this.addGrid(controlContainer);
        this.add(controlContainer, this.controlsAfterGrid());

        this.setControlContainer(controlContainer);
    }

    private void configureBox() {
        // The search engine must be configured first, so that the hierarchical filter is in place
        // before isContainData runs the search. The box is only ever expanded here, never
        // collapsed.
        this.configureSearchEngine();

        if (this.isContainData()) {
            this.setExpanded(true);
        }

        this.configureTitle();
    }

    /**
     * Builds the grid control around the engine's grid. The model always returns that same grid
     * instance. A null caption key gives an empty label.
     */
    protected CGrid createGridControl(final IMSearchEngine engine, final String captionKey, final String iconName) {
        final CGrid gridControl = new CGridImpl();
        final IMGrid grid = engine.getGrid();
        gridControl.setCaption(captionKey != null ? new TranslatableLabel(captionKey) : new TranslatableLabel());
        gridControl.setEntityIconName(iconName);

        // Column reordering is turned off here. initAdditionalSearchEngineParams turns it back on
        // when it runs.
        grid.setEnabledColumnsReordering(false);

        gridControl.setModel(new Model<IGrid>() {
            @Override
            public IGrid getObject() {
                return grid;
            }
        });

        gridControl.setStateFixed(CControl.ControlState.ACTIVE);
        gridControl.setShownRows(10); // show 10 rows
        // Adds a vertScroll attribute set to true when the grid is rendered.
        ControlUtility.addRenderingBehavior(gridControl, new BaseAttributeModifier("vertScroll", true));

        // The double-click handler is set on the grid of this tab's own engine. It casts the row
        // object to IdEntity, so any other row type throws ClassCastException.
        this.getSearchEngine().getGrid().setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(final IMGridRow gridRow) {
                BaseReferencedWithGridSubTab.this.openObject((IdEntity) gridRow.getObject());
            }
        });

        this.configureGridMenu(grid);

        // Refreshes a stale grid now, then marks it stale again if the flag allows, so the next
        // data check runs a fresh search.
        this.refreshIfOutOfDate(engine);
        this.setOutOfDate(engine);

        return gridControl;
    }

    /**
     * Extension point. Absent means nothing is placed after the grid.
     */
    protected Optional<CMControl> controlsAfterGrid() {
        return Optional.absent();
    }

    /**
     * Extension point. Absent means nothing is placed before the grid.
     */
    protected Optional<CMControl> controlsBeforeGrid() {
        return Optional.absent();
    }

    protected void removeColumnFilterFromSearchEngine(final BaseSearchEngineImpl engine) {
        // Lists.transform gives lazy views, so each node's object is cast to IMDSGridColumn or
        // IMFilterItem only when the remover reads it. The collection each remover call returns is
        // then cleared.
        final List<Node<IDSGridColumn>> columnNodes = engine.getAvailableColumnNodes();
        final List<Node<IFilterItem>> filterNodes = engine.getAvailableFilterNodes();
        // Remove inappropriate filtering columns
        this.columnFilterFromSearchEngineRemover.removeColumns(Lists.transform(columnNodes, new Function<Node<IDSGridColumn>, IMDSGridColumn>() {
            @Override
            public IMDSGridColumn apply(final Node<IDSGridColumn> input) {
                return (IMDSGridColumn) input.getObject();
            }
        })).clear();
        this.columnFilterFromSearchEngineRemover.removeFilters(Lists.transform(filterNodes, new Function<Node<IFilterItem>, IMFilterItem>() {
            @Override
            public IMFilterItem apply(final Node<IFilterItem> input) {
                return (IMFilterItem) input.getObject();
            }
        })).clear();
    }

    /**
     * Ties the data source filter to the id and class pair of the form's current object, so
     * getObject must already return an IBasicEntity. The user input "true" makes the filter start
     * out switched on.
     */
    protected BooleanFilterItem createBooleanHierarchicalFilterItem(final String property) {
        final PropertyHibernateHierarchical360ViewDataSourceFilter dataSourceFilter =
                new PropertyHibernateHierarchical360ViewDataSourceFilter(((IBasicEntity) this.getObject()).toIdClassPair());

        final BooleanFilterItem hierarchyFilterItem = new BooleanFilterItem(property, dataSourceFilter);
        hierarchyFilterItem.setDefaultVisibleFilter(true);
        hierarchyFilterItem.setUserInput(Boolean.TRUE.toString());
        return hierarchyFilterItem;
    }

    protected boolean isGridContainData(final IMSearchEngine searchEngine) {
        // Refreshes first if stale. Returns true only when the grid exists and has a non-empty row
        // list; a null grid gives false.
        this.refreshIfOutOfDate(searchEngine);

        if (searchEngine.getGrid() != null && (CollectionUtils.isNotEmpty(searchEngine.getGrid().getRows()))) {
            return true;
        }

        return false;
    }

    /**
     * Extension point. The wrapped search button command calls it after the native filter command
     * has run.
     */
    protected void onSearchButtonClick() {
    }

    protected void setOutOfDate(final IMSearchEngine searchEngine) {
        // Does nothing during the guarded parts of the lifecycle hooks.
        if (this.outOfDateCanBeChanged) {
            ((BaseSearchEngineImpl) searchEngine).setGridOutOfDate();
        }
    }

    private void refreshIfOutOfDate(final IMSearchEngine searchEngine) {
        // A null grid skips the refresh check entirely.
        if (searchEngine.getGrid() != null) {
            if (((BaseSearchEngineImpl) searchEngine).isGridOutOfDate()) {
                ((BaseSearchEngineImpl) searchEngine).refresh();
            }
        }
    }

    private void configureSearchEngine() {
        // The null check makes this setup run only on the first configureBox call for each
        // instance. Later calls only reapply the sort order.
        if (this.hierarchicalFilterItem == null) {
            this.removeColumnFilterFromSearchEngine((BaseSearchEngineImpl) this.getSearchEngine());

            this.hierarchicalFilterItem = this.createHierarchicalFilterItem();

            if (this.getSearchEngine() instanceof BaseSearchEngineImpl) {
                // Default values are taken from the filter nodes before the hierarchical item is
                // added, so that item is not part of the defaults used on reset.
                this.defaultValueConfigurer.setDefaultValues(
                        ImmutableList.copyOf(
                                Lists.transform(((BaseSearchEngineImpl) this.getSearchEngine()).getAvailableFilterNodes(), new Function<Node<IFilterItem>, IFilterItem>() {

                            @Nullable
                            @Override
                            public IFilterItem apply(@Nullable final Node<IFilterItem> input) {
                                return input.getObject();
                            }
                        })));

                ((BaseSearchEngineImpl) this.getSearchEngine()).addFilter(this.hierarchicalFilterItem);
                ((BaseSearchEngineImpl) this.getSearchEngine()).init();
            }

            // Runs last, after the engine has been initialised with the new filter.
            this.initAdditionalSearchEngineParams(this.getSearchEngine());

        }

        // Runs on every configureBox call, so a missing or unsortable order is replaced again each
        // time.
        this.configureSearchEngineOrdering();
    }

    private void configureSearchEngineOrdering() {
        final DSGrid grid = (DSGrid) this.getSearchEngine().getGrid();

        // Needs at least one visible column, and either no order, an order with no column, or an
        // order on an unsortable column. For example, with visible columns Name (not sortable) and
        // Date (sortable) and no order, the grid gets an ascending order on Date. If no visible
        // column is sortable, the order is left as it is.
        if (!grid.getVisibleColumns().isEmpty()
                && (grid.getOrder() == null || grid.getOrder().getGridColumn() == null || !grid.getOrder().getGridColumn().isSortableColumn())) {
            final IDSGridColumn firstSortableColumn = this.findFirstSortableColumn(grid);

            if (firstSortableColumn != null) {
                final DSGridOrder gridOrder = new DSGridOrder(new PropertyHibernateDataSourceOrder());
                gridOrder.setGridColumn(firstSortableColumn);
                gridOrder.setAscendingOrder(true);
                grid.setOrder(gridOrder);
            }
        }
    }

    private IDSGridColumn findFirstSortableColumn(final DSGrid grid) {
        // Checks the visible columns in their display order and returns null if none is sortable.
        for (final IDSGridColumn gridColumn : grid.getVisibleColumns()) {
            if (gridColumn.isSortableColumn()) {
                return gridColumn;
            }
        }
        return null;
    }

    private void initAdditionalSearchEngineParams(final IMSearchEngine engine) {
        // Hides the bookmark and tree-mode menu entries, links the engine to the form panel,
        // clears the row selection by setting it to null, and allows column reordering.
        this.setInvisibleMenusOnSearchEngine(engine);
        engine.setMainFrameHolder(this.getFormPanel());
        engine.getGrid().setSelectedRows(null);
        engine.getGrid().setEnabledColumnsReordering(true);
    }

    private Map<String, String> propertyToMap(final String property) {
        // The key is the name of the root entity that MetadataUtil resolves for the property. The
        // value is the property string unchanged.
        final String entityName = MetadataUtil.stringToEntity(property).getRoot().getName();
        final Map<String, String> map = Maps.newHashMap();
        map.put(entityName, property);

        return map;
    }

    private IMFilterItem createHierarchicalFilterItem() {
        // this.hierarchicalEntityToPropertyMap stores:
        // key = the entity name
        // value = the property of the reference to that entity
        if (this.isSingleEntityGrid()) {
            // With a single entry, the entity name key is ignored and only its property becomes a
            // boolean filter.
            return this.createBooleanHierarchicalFilterItem(this.hierarchicalEntityToPropertyMap.get(
                    this.hierarchicalEntityToPropertyMap.keySet().iterator().next()));
        }

        // Maps.transformEntries returns a lazy view, so a boolean filter is built for each
        // property whenever the multi-entity item reads that entry.
        final Map<String, Object> availableFilters = Maps.transformEntries(this.hierarchicalEntityToPropertyMap, new Maps.EntryTransformer<String, String, Object>() {

            @Override
            public Object transformEntry(@Nullable final String key, @Nullable final String value) {
                return BaseReferencedWithGridSubTab.this.createBooleanHierarchicalFilterItem(value);
            }
        });

        final DefaultHibernateMultiEntityFilterItem multiEntityHierarchicalFilterItem =
                this.createMultiEntityHierarchicalFilterItem(availableFilters);
        return multiEntityHierarchicalFilterItem;
    }

    private boolean isSingleEntityGrid() {
        // True only for exactly one entry. The constructors never leave the map empty.
        if (this.hierarchicalEntityToPropertyMap.size() == 1) {
            return true;
        }
        return false;

    }

    @SuppressWarnings("unchecked")
    private void initVisibilityCalculation() {
        // The permission check is wrapped in a lazy cacheable getter and cast through the raw
        // Supplier type. The tab is visible when the user may view at least one of the mapped
        // entity classes.
        this.visibilityCalculation =
                (Supplier) new NotThreadSafeLazyCacheableGetter(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        return BaseReferencedWithGridSubTab.this.roundViewPermissionService.canCurrentUserViewAnyOf(
                                BaseReferencedWithGridSubTab.this.getTransformedMapToClasses());
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private Iterable<Class> getTransformedMapToClasses() {
        // Entity names that getStaticEntityByName does not resolve are dropped, so a map holding
        // only unknown names gives an empty iterable. The result is lazy and is recomputed on each
        // iteration.
        return FluentIterable.from(this.hierarchicalEntityToPropertyMap.keySet())
                .transform(new Function<String, Optional<IEntity>>() {
                    @Override
                    public Optional<IEntity> apply(final String input) {
                        return Optional.fromNullable(MetadataUtil.getStaticEntityByName(input));
                    }
                })
                .filter(new Predicate<Optional<IEntity>>() {
                    @Override
                    public boolean apply(@Nullable final Optional<IEntity> input) {
                        return input.isPresent();
                    }
                })
                .transform(new Function<Optional<IEntity>, Class>() {
                    @Override
                    public Class apply(final Optional<IEntity> input) {
                        return input.get().getEntityClass();
                    }
                });
    }

    /**
     * The caption key is "hierarchy." followed by the title key; a title key "orders" gives
     * "hierarchy.orders". afterPropertiesSet is called only after every property above has been
     * set.
     */
    private DefaultHibernateMultiEntityFilterItem createMultiEntityHierarchicalFilterItem(final Map<String, Object> availableFilters) {
        final DefaultHibernateMultiEntityFilterItem multiEntityHierarchicalFilterItem = new DefaultHibernateMultiEntityFilterItem();
        multiEntityHierarchicalFilterItem.setFullFieldNames(availableFilters);
        multiEntityHierarchicalFilterItem.setUserInput(Boolean.TRUE.toString());
        multiEntityHierarchicalFilterItem.setKey(AUTOFILTER_USE_HIERARCHY);
        multiEntityHierarchicalFilterItem.setDefaultVisibleFilter(true);
        multiEntityHierarchicalFilterItem.setCaption(
                new TranslatableLabel(new StringBuilder("hierarchy.").append(this.getTitle().getKey()).toString()));
        multiEntityHierarchicalFilterItem.afterPropertiesSet();
        return multiEntityHierarchicalFilterItem;
    }

    private void setInvisibleMenusOnSearchEngine(final IMSearchEngine engine) {
        // Hides the bookmark load, manage and create commands and the tree-plain grid mode, so
        // this embedded grid offers none of them.
        engine.setMenuItemVisible("command.dialog.load.bookmark.filter", false);
        engine.setMenuItemVisible("command.dialog.manage.bookmark.filter", false);
        engine.setMenuItemVisible("command.dialog.new.bookmark.filter", false);
        engine.setMenuItemVisible("command.grid.mode.tree-plain", false);
    }

    @SuppressWarnings("unchecked")
    private void addGrid(final CMAutoControlsContainer<CMControl> container) {

        // Builds a transparent container that holds the folding filter panel (checkbox, filter
        // fields, buttons) with the grid below it. The grid is created last, after the filter box
        // exists.
        final CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl();
        container.addControl(nestedContainer);

        final CMFoldingContainer foldingContainer = new CFoldingContainerImpl();
        foldingContainer.setLabel(new TranslatableLabel("subtab.360view.filters"));
        nestedContainer.addControl(foldingContainer);

        foldingContainer.addControl(this.createHierarchicalCheckBoxControl());

        final FilterBox filterBox = this.createFilterBox();
        foldingContainer.addControl(filterBox.getFiltersControl());

        this.addButtons((CMAutoControlsContainer) foldingContainer, filterBox);

        final CGrid gridControl = this.createGridControl(this.getSearchEngine(), this.gridCaptionKey, this.gridIconName);
        nestedContainer.addControl(gridControl);
    }

    @SuppressWarnings("unchecked")
    private void addButtons(final CMAutoControlsContainer<CMControl> nestedContainer, final FilterBox filterBox) {
        // Sets each button from the filter box's container to always active and moves it into one
        // transparent layout. That layout is then appended to the folding container after the
        // filter fields.
        final CTransparentLayoutImpl buttonsLayout = new CTransparentLayoutImpl();

        CollectionUtils.forAllDo(filterBox.getButtonsContainer().getControls(), new Closure() {

            @Override
            public void execute(final Object input) {
                ((CMControl) input).setStateFixed(CControl.ControlState.ACTIVE);
                buttonsLayout.addControl((CMControl) input);
            }
        });

        nestedContainer.addControl(buttonsLayout);
    }

    private CCheckBoxImpl createHierarchicalCheckBoxControl() {

        // The model reads and writes the hierarchical item's user input as a string.
        // Boolean.parseBoolean maps anything other than "true", ignoring case, to false.
        // hierarchicalFilterItem must already be set when the model is read.
        this.checkBox = new CCheckBoxImpl();
        this.checkBox.setModel(new Model<Boolean>() {
            @Override
            public Boolean getObject() {
                return Boolean.parseBoolean(BaseReferencedWithGridSubTab.this.hierarchicalFilterItem.getUserInput());
            }

            @Override
            public void setObject(Boolean object) {
                BaseReferencedWithGridSubTab.this.hierarchicalFilterItem.setUserInput(String.valueOf(object));
            }
        });
        // The caption key is "hierarchical.checkbox." followed by the title key.
        this.checkBox.setCaption(
                new TranslatableLabel(new StringBuilder("hierarchical.checkbox.")
                        .append(this.getTitle().getKey()).toString()));
        this.checkBox.setStateFixed(CControl.ControlState.ACTIVE);
        // Writes the role attribute "headerelem" with markup escaping turned off.
        this.checkBox.getWrappedComponent().add(
                new DradenorRoleAttributeWriter("headerelem").setShouldReplaceEscapeMarkupCharacters(false));
        return this.checkBox;
    }

    private FilterBox createFilterBox() {
        // Overrides three FilterBox factories: the search button, the reset button and the filters
        // list.
        final FilterBox filterBox = new FilterBox(this.getSearchEngine()) {

            @Override
            protected IMButton createFilterButton() {
                final IMButton button = super.createFilterButton();

                // Reconfigure button search!
                final ICommand nativeCommand = button.getOnClickCommand();

                button.setOnClickCommand(new ICommand() {
                    @Override
                    public void execute() {
                        nativeCommand.execute();
                        BaseReferencedWithGridSubTab.this.onSearchButtonClick();
                    }
                });

                button.setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(BaseReferencedWithGridSubTab.this)});
                return button;
            }

            @Override
            protected IMButton createResetFiltersButton() {
                // Filters are reset first, and the configurer then applies the recorded defaults
                // on top of them. Setting the checkbox to true writes "true" into the hierarchical
                // item through the checkbox model.
                final IMButton button = new Button("button.reset", new ICommand() {
                    @Override
                    public void execute() {
                        resetFilters();
                        BaseReferencedWithGridSubTab.this.defaultValueConfigurer.resetToDefaults(ImmutableList.copyOf(getFilter().getFilterItems()));
                        BaseReferencedWithGridSubTab.this.checkBox.setValue(Boolean.TRUE);
                    }
                }, false);
                button.setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(BaseReferencedWithGridSubTab.this)});
                return button;
            }

            @Override
            protected CControlImpl<List<IFilterItem>, WGridFilters> createFiltersControl() {
                CControlImpl<List<IFilterItem>, WGridFilters> filtersControl = super.createFiltersControl();

                // Wraps the original model so the hierarchical filter items are left out of the
                // list shown in the filters panel. The hierarchy is then controlled only through
                // the checkbox.
                final IModel<List<IFilterItem>> model = filtersControl.getModel();

                filtersControl.setModel(new ListModel<IFilterItem>() {
                    @Override
                    public List<IFilterItem> getObject() {
                        final List<IFilterItem> filterItems = model.getObject();

                        for (int i = 0; i < filterItems.size(); i++) {
                            if (isHierarchicalFilterItem(filterItems.get(i))) {
                                filterItems.remove(i);
                            }
                        }

                        return filterItems;
                    }
                });

                return filtersControl;
            }
        };
        return filterBox;
    }

    private void add(final CMAutoControlsContainer<CMControl> nestedContainer,
                     final Optional<CMControl> cmControlOptional) {
        // Adds the control only when one is present.
        if (cmControlOptional.isPresent()) {
            nestedContainer.addControl(cmControlOptional.get());
        }
    }

    private void configureGridMenu(final IMGrid grid) {
        // Clears the bottom menu and then adds an opening command that opens every selected row. A
        // null or empty selection opens nothing. Paging is added last.
        grid.getBottomMenu().getMenuItems().clear();
        grid.addOpening(new ICommand() {
            @Override
            public void execute() {
                if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
                    for (final IMGridRow selectedRow : grid.getSelectedRows()) {
                        final IdEntity idEntity = (IdEntity) selectedRow.getObject();
                        BaseReferencedWithGridSubTab.this.openObject(idEntity);
                    }
                }
            }
        });

        grid.addPaging();
    }

    /**
     * Package-private and final so the anonymous FilterBox can call it. A multi-entity item counts
     * as hierarchical if any of its per-field filters uses the 360-view data source filter. Any
     * other item is judged by its own data source filter.
     */
    final boolean isHierarchicalFilterItem(final IFilterItem filterItem) {
        if (filterItem instanceof DefaultHibernateMultiEntityFilterItem) {
            return Iterables.tryFind(((DefaultHibernateMultiEntityFilterItem) filterItem).getFullFieldFilters().values(), new Predicate<IMFilterItem>() {

                @Override
                public boolean apply(@Nullable final IMFilterItem input) {
                    return input.getDataSourceFilter() instanceof PropertyHibernateHierarchical360ViewDataSourceFilter;
                }
            }).isPresent();
        }

        return filterItem.getDataSourceFilter() instanceof PropertyHibernateHierarchical360ViewDataSourceFilter;
    }

    private void configureTitle() {
        // The row count is read when the translation is requested, so the title shows the latest
        // search result count rather than a value captured now.
        this.setTitleDetail(
                new TranslatableLabel(new CustomTranslationHolder() {

                    @Override
                    public String getTranslation() {
                        return String.valueOf(BaseReferencedWithGridSubTab.this.getSearchEngine().getGrid().getSearchResultRowsCount());
                    }
                }));
    }

    public IMSearchEngine getSearchEngine() {
        return this.searchEngine;
    }

    @Required
    public void setDefaultValueConfigurer(final IDefaultValueConfigurer defaultValueConfigurer) {
        this.defaultValueConfigurer = defaultValueConfigurer;
    }

    @Required
    public void setColumnFilterFromSearchEngineRemover(final ColumnFilterFromSearchEngineRemover columnFilterFromSearchEngineRemover) {
        this.columnFilterFromSearchEngineRemover = columnFilterFromSearchEngineRemover;
    }

    @Required
    public void setSearchEngine(final IMSearchEngine searchEngine) {
        this.searchEngine = searchEngine;
    }

    public void setGridCaptionKey(final String gridCaptionKey) {
        this.gridCaptionKey = gridCaptionKey;
    }

    public void setGridIconName(final String gridIconName) {
        this.gridIconName = gridIconName;
    }

    public IRoundViewPermissionService getRoundViewPermissionService() {
        return this.roundViewPermissionService;
    }

    @Required
    public void setRoundViewPermissionService(final IRoundViewPermissionService roundViewPermissionService) {
        this.roundViewPermissionService = roundViewPermissionService;
    }

    /**
     * Opens rows in the form panel bean mapped to each row's entity class.
     */
    public void setOpenFormPanelMap(final Map<Class, String> openFormPanelMap) {
        this.openFormPanel = new OpenFormPanel(openFormPanelMap);
    }

    /**
     * Opens every row in this one form panel bean.
     */
    public void setFormPanelBeanName(final String openFormPanelBeanName) {
        this.openFormPanel = new OpenFormPanel(openFormPanelBeanName);
    }

    @Override
    protected void openObject(final IdEntity idEntity) {
        // Without an OpenFormPanel the superclass decides how to open the row. With a class map, a
        // class missing from the map gives a null bean name, which is passed on as is.
        if (this.openFormPanel != null) {
            this.openObject(idEntity, this.openFormPanel.getFormPanelBeanNameByClass(idEntity.toIdClassPair()));
        } else {
            super.openObject(idEntity);
        }
    }

    /**
     * Holds either the class map or the single bean name, depending on which constructor built it.
     * Each constructor rejects null.
     */
    private static class OpenFormPanel {

        private Map<Class, String> map;

        private String formPanelBeanName;

        OpenFormPanel(final Map<Class, String> map) {
            Preconditions.checkNotNull(map);
            this.map = map;
        }

        OpenFormPanel(final String formPanelBeanName) {
            Preconditions.checkNotNull(formPanelBeanName);
            this.formPanelBeanName = formPanelBeanName;
        }

        String getFormPanelBeanNameByClass(final IdClassPair idClassPair) {
            // The map is null only when the bean-name constructor was used. Otherwise the lookup
            // uses the class from the id and class pair.
            if (this.map == null) {
                return this.formPanelBeanName;
            }

            return this.map.get(idClassPair.getClazz());
        }
    }
}
