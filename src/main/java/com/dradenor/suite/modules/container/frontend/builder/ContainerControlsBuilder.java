/*
 * Builds the content chapter of a container form: a single-column layout holding a grid of the
 * container's objects, driven by a shared search-engine grid and Hibernate data source.
 * buildContainerObjectsGrid first binds the restrictions callback to the container and installs it
 * on the data source, then configures the data grid and wraps it in a grid control. The grid's
 * bottom menu offers two actions. One opens the multi-select modal panel through a
 * ContainerModelHolder that reads the container's live object collection. The other picks another
 * container and copies its viewable, non-deleted objects in. Both actions end in updateGrid, which
 * clears the selection, refreshes and marks the control changed.
 */
package com.dradenor.suite.modules.container.frontend.builder;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.IEntitySingleSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.NotDeletedEntitiesRestrictionsCallback;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.hibernate.datasource.ContainerObjectRestrictionsCriteriaCallback;
import com.dradenor.suite.modules.md.frontend.controls.select.single.AddContainerSingleSelectionModalPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.wicket.model.IModel;
import org.springframework.beans.factory.annotation.Autowired;

public class ContainerControlsBuilder<C extends Container<? extends IBasicEntity>> {
    private static final String COLUMNS_CONTAINER_LABEL = "formPanel.container.chapter.content";
    private static final String CONTAINER_OBJECTS_GRID_LABEL = "formPanel.container.multi.select.%s.label";

    /**
     * Number of rows the container objects grid shows at once; objects beyond it are reached
     * through scrolling and the paging added to the grid.
     */
    public static final int CONTAINER_OBJECT_GRID_SHOWN_ROWS_COUNT = 5;

    private NewEntityMultiSelectionModalPanel modalPanel;

    private SearchEngineImpl searchEngine;
    private HibernateDataSource hibernateDataSource;

    /**
     * Must be supplied through setRestrictionsCriteriaCallback before buildContainerObjectsGrid
     * runs, because that method dereferences it without a check.
     */
    private ContainerObjectRestrictionsCriteriaCallback restrictionsCriteriaCallback;

    private SearchEngineImpl containerSearchEngine;

    
    /**
     * Filled only when Spring wires this builder, so neither autowired field is available inside
     * the constructor.
     */
    @Autowired
    private PermissionService permissionService;
    @Autowired
	private NServiceRegister nServiceRegister;
    
    /**
     * Model holder wrapping the container's object collection
     */
    private class ContainerModelHolder implements IModelHolder<Collection<IBasicEntity>> {
        /**
         * The holder keeps the container and both grid views so that a change coming from the
         * modal panel can refresh the grid that shows this container.
         */
        private C container;
        private CGrid cGrid;
        private DSGrid dsGrid;

        public ContainerModelHolder(C container, CGrid cGrid, DSGrid dsGrid) {
            this.container = container;
            this.cGrid = cGrid;
            this.dsGrid = dsGrid;
        }

        @Override
        public IModelHolder<Collection<IBasicEntity>> setObjectToModel(Collection<IBasicEntity> objects) {
            // The passed collection is not stored; a non-null value only triggers a refresh,
            // because the grid reads the container's collection through its data source.
            if (objects != null) {
                updateGrid(this.dsGrid, this.cGrid);
            }
            return this;
        }

        @Override
        public Collection<IBasicEntity> getObjectFromModel() {
            // Returns the container's own collection, not a copy, so whatever the modal panel does
            // with it acts directly on the container.
            return (Collection) container.getContainerObjectCollection();
        }

        public IModelHolder<Collection<IBasicEntity>> setModel(IModel<Collection<IBasicEntity>> collectionIModel) {
            return null;
        }

        public IModel<Collection<IBasicEntity>> getModel() {
            return null;
        }
    }

    /**
     * Construct new <code>ContainerControlsBuilder</code>
     */
    public ContainerControlsBuilder(NewEntityMultiSelectionModalPanel modalPanel, SearchEngineImpl searchEngine,
                                    HibernateDataSource hibernateDataSource, SearchEngineImpl containerSearchEngine) {

        this.modalPanel = modalPanel;
        this.searchEngine = searchEngine;
        this.hibernateDataSource = hibernateDataSource;
        this.containerSearchEngine = containerSearchEngine;
        // Runs in the constructor so the multi-select modal panel filters out deleted entities
        // before it is ever shown.
        configureModalPanel();
    }

    private void configureModalPanel() {
        this.modalPanel.setBusinessRuleRestrictionsCriteriaCallBack(new NotDeletedEntitiesRestrictionsCallback());
    }

    /**
     * Build container control
     *
     * @param container the container
     * @return container control
     */
    public CMAutoControlsContainer<CMControl> buildContainerObjectsGrid(C container) {
        // The callback and the data source are shared fields, so each build rebinds them to the
        // latest container; building for a second container changes what the first container's
        // grid loads on its next refresh.
        this.restrictionsCriteriaCallback.setContainer(container);
        this.hibernateDataSource.setBusinessRuleRestrictionsCriteriaCallback(this.restrictionsCriteriaCallback);

        // Despite the variable name, the layout holds a single column with one grid control in it.
        CMAutoControlsContainer<CMControl> doubleColumnsContainer =
                (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel(COLUMNS_CONTAINER_LABEL));
        DSGrid grid = prepareContainerDSGrid();
        doubleColumnsContainer.addControl(prepareContainerCGrid(container, grid, doubleColumnsContainer));
        return doubleColumnsContainer;
    }

    private DSGrid prepareContainerDSGrid() {
        // The data grid is the search engine's own instance and is changed in place, so every
        // build on this builder reuses and reconfigures that same grid.
        DSGrid grid = (DSGrid) this.searchEngine.getGrid();
        grid.setDataSource(this.hibernateDataSource);
        // An empty filter list means no user filters apply, leaving the restrictions callback to
        // decide which rows appear.
        grid.setFilterItems(new ArrayList<>());
        grid.setTreeMode(false);
        return grid;
    }

    private CGrid prepareContainerCGrid(C container, DSGrid grid,
                                        CMAutoControlsContainer<CMControl> doubleColumnsContainer) {
        CGrid cContainerObjectsGrid = new CGridImpl();
        grid.setBottomMenu(createBottomMenuForChapterQuestionsGrid(doubleColumnsContainer, container, grid,
                cContainerObjectsGrid));
        // Double-clicking a row and the grid's opening action both use an open command built the
        // same way, opening the selected entities in the form panel that contains the grid.
        grid.setRowDoubleClickable(getOpenEntityCommand(grid, cContainerObjectsGrid));
        cContainerObjectsGrid.setObjectToModel(grid);
        cContainerObjectsGrid.setShownRows(CONTAINER_OBJECT_GRID_SHOWN_ROWS_COUNT);
        ControlUtility.addRenderingBehavior(
                (CControl) cContainerObjectsGrid,
                new BaseAttributeModifier("vertScroll", true));
        // set the holder for the grid, as it is core control
        cContainerObjectsGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(container,
                "containerObjectCollection"));
        cContainerObjectsGrid.setStateEvaluator(new DefaultStateEvaluator());
        // The business type fills the %s of the label key through String.format, so it is rendered
        // with toString here, while the single-select panel title uses getName.
        cContainerObjectsGrid
                .setCaption(new TranslatableLabel(String.format(CONTAINER_OBJECTS_GRID_LABEL,
                        container.getBusinessType())));
        // Refreshed once at the end so the first render already shows the rows allowed by the
        // newly bound restrictions callback.
        grid.refresh();
        return cContainerObjectsGrid;
    }

    /**
     * Selection is cleared before the refresh so no selected rows remain after the rows are
     * reloaded, and the control is flagged changed so the form knows the collection was edited.
     */
    private void updateGrid(DSGrid grid, CGrid cGrid) {
        grid.clearSelectedRows();
        grid.refresh();
        cGrid.setModelChanged(true);
    }

    private IMMenu createBottomMenuForChapterQuestionsGrid(final CMAutoControlsContainer chapterControl,
                                                           final C container,
                                                           final DSGrid dsGrid, final CGrid cGrid) {
        Menu menu = (Menu) dsGrid.getBottomMenu();

        // Existing items are removed first, so building again on the same grid does not add the
        // two menu items a second time.
        menu.getMenuItems().clear();
        menu.addMenuItem(new ClickableMenuItem("command.adjust", new ICommand() {
            @Override
            public void execute() {
                // A new holder is set on each click, so the shared modal panel always targets the
                // container and grids of the chapter it was opened from.
                ContainerControlsBuilder.this.modalPanel.setTargetModelHolder(new ContainerModelHolder(container,
                        cGrid,
                        dsGrid));
                ContainerControlsBuilder.this.modalPanel.show(ControlUtility.findFormPanel(chapterControl));
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("command.container", new ICommand() {
            @Override
            public void execute() {
			
            	// A new single-select panel is created on every click, using the container's
            	// runtime class as the entity class to choose from.
            	IEntitySingleSelectionModalPanel modalPanel = ContainerControlsBuilder.this
                        .getContainerSingleSelectModalPanelForGrid(container.getClass(), container, dsGrid, cGrid);
                modalPanel.show(ControlUtility.findFormPanel(cGrid));
            }
        }, false));
        // Opening and paging are added on each call without removing earlier ones.
        dsGrid.addOpening(getOpenEntityCommand(dsGrid, cGrid));
        dsGrid.addPaging();
        return menu;
    }

    private ICommand getOpenEntityCommand(final DSGrid dsGrid, final CGrid cGrid) {
        return new OpenSelectedEntitiesCommand<IdEntity>(new IValueHolder<List<IdEntity>>() {
            @Override
            public List<IdEntity> getValue() {
                // Lists.transform gives a lazy view, so the selected rows are read and cast when
                // the command uses the list, not when getValue is called; each row's object is
                // expected to be an IdEntity.
                return Lists.transform(dsGrid.getSelectedRows(), new Function<DSGridRow, IdEntity>() {
                    @Nullable
                    @Override
                    public IdEntity apply(@Nullable DSGridRow dsGridRow) {
                        return (IdEntity) dsGridRow.getObject();
                    }
                });
            }
        }) {
            @Override
            public IMFormPanel getFormPanel() {
                return ControlUtility.findFormPanel(cGrid);
            }
        };
    }

    /**
     * Returns an initialised panel whose selection handler merges the picked container's objects
     * into baseContainer and then refreshes the given grids.
     */
    public IEntitySingleSelectionModalPanel<? extends Container> getContainerSingleSelectModalPanelForGrid(
            Class entityClass, final Container baseContainer, final DSGrid dsGrid, final CGrid cGrid) {
        AddContainerSingleSelectionModalPanel modalPanel = new AddContainerSingleSelectionModalPanel(
                this.containerSearchEngine) {
            @Override
            protected void onContainerSelected(Container container) {
                // Closing without a selection passes null and leaves baseContainer and the grid
                // untouched.
                if (container != null) {
                	
                    Set<BasicEntity> objects = (Set<BasicEntity>) container.getContainerObjectCollection();
                    Set<BasicEntity> newObjectCollection = new HashSet<>();
                    for (BasicEntity entity : objects) {
                        // An object is copied only if it is not flagged deleted and the current
                        // user holds either VIEWKEY or VIEWALL permission on it; deleted objects
                        // are skipped even when the user may view them.
                        if  (!entity.isDeleteFlag() && (
                        		ContainerControlsBuilder.this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, entity.toIdClassPair()) 
                        		|| ContainerControlsBuilder.this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, entity.toIdClassPair()))) {
                            newObjectCollection.add(entity);
                        }
                    }
                    // Objects are added to baseContainer's collection directly, so the form's
                    // container changes before it is saved.
                    baseContainer.getContainerObjectCollection().addAll(newObjectCollection);
                    ContainerControlsBuilder.this.updateGrid(dsGrid, cGrid);
                }
            }
        };
        // The service register, entity class and title are set before init is called.
        modalPanel.setnServiceRegister(nServiceRegister);
        modalPanel.setEntityClass(entityClass);

        // Builds the title key from the business type name, for example a name of "Supplier" gives
        // "gridPanel.multiSelect.Supplier.container".
        modalPanel.setTitle(new TranslatableLabel(new StringBuilder("gridPanel.multiSelect.")
                .append(baseContainer.getBusinessType().getName()).append(".container").toString()));
        modalPanel.init();
        return modalPanel;
    }

    /**
     * Set a restrictions criteria callback
     *
     * @param restrictionsCriteriaCallback a restrictions criteria callback
     */
    public void setRestrictionsCriteriaCallback(ContainerObjectRestrictionsCriteriaCallback
                                                        restrictionsCriteriaCallback) {
        this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
    }
}
