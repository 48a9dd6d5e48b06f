/*
 * Shows the responsibility areas tied to the sub-tab's object in a paged grid that comes from an
 * injected search engine, with add, edit and remove menu items and a read-only view when a row is
 * opened. Content is built on manual activation. initControlContainer first configures the
 * engine's restrictions and grid, then wraps that grid in a grid control. The two modal panels are
 * created lazily by onAfterInit or onAfterOpen and then reused. Their commands write through the
 * area service, refresh the grid and put the sub-tab back into VIEW mode. Menu items are enabled
 * only in VIEW mode while the object is neither deleted nor delete-flagged, and are shown only to
 * internal users.
 */
package com.dradenor.suite.modules.resparea.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractReferencedSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.modaldialog.ConfirmDeletionModalDialogExtended;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.resparea.datasource.ResponsibilityAreaActiveTypeRestrictionsCriteriaCallback;
import com.dradenor.suite.modules.resparea.datasource.ResponsibilityAreaObjectBasedRestrictionsCriteriaCallback;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.modules.resparea.frontend.model.components.modalpanel.ResponsibilityAreaModalPanel;
import com.dradenor.suite.modules.resparea.frontend.model.components.modalpanel.ResponsibilityAreaReadOnlyModalPanel;
import com.dradenor.suite.modules.resparea.service.ResponsibilityAreaServiceImpl;
import com.dradenor.suite.modules.resparea.service.ResponsibilityTypeServiceImpl;
import com.dradenor.suite.modules.resparea.util.ResponsibilityAreaUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Contains grid with responsibility areas and related buttons.
 */
public class ResponsibilityAreasSubTab extends AbstractReferencedSubTab<BasicEntity> {
    /**
     * Row count handed to setShownRows. Because it is static, it is shared by every instance of
     * this sub-tab.
     */
    private static int AREA_GRID_MAX_SHOWN_ROWS_COUNT = 5;

    /**
     * Used by the commands below to load, save, delete and create areas.
     */
    @Autowired
    protected ResponsibilityAreaServiceImpl responsibilityAreaService;
    @Autowired
    private ResponsibilityTypeServiceImpl responsibilityTypeService;
    @Autowired
    private PermissionService permissionService;
    @Autowired
    private ResponsibilityAreaUtil responsibilityAreaUtil;

    /**
     * Both panels stay null until initModalPanel runs from onAfterInit or onAfterOpen. The menu
     * and opening commands use them, so one of those callbacks must have run first.
     */
    private ResponsibilityAreaModalPanel responsibilityAreaModalPanel;
    private ResponsibilityAreaReadOnlyModalPanel responsibilityAreaReadOnlyModalPanel;

    /**
     * Set through the required setter. It supplies the data source and the DSGrid that
     * configureGrid changes, and the grid control's model reads it on every access.
     */
    protected IMSearchEngine responsibilityAreaSearchEngine;
    /**
     * Optional. When it is null, configureSearchEngine adds no restriction tied to the current
     * object.
     */
    protected ResponsibilityAreaObjectBasedRestrictionsCriteriaCallback criteriaCallback;
    /**
     * Passed to both panel constructors. Changing it after initModalPanel has built the panels
     * does not affect them.
     */
    private boolean allowPersonSelection = true;

    protected CGrid responsibilityAreasGridControl;

    /**
     * Creates instance.
     */
    public ResponsibilityAreasSubTab() {
        // Defers building the content, and so the getObject() calls in configureSearchEngine,
        // until the sub-tab is activated by hand.
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    @Override
    protected void initControlContainer() {
        // Runs before the grid control exists, so the grid the control later displays already has
        // its restrictions, menu and paging.
        configureSearchEngine();

        CSingleColumnLayoutImpl controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CTransparentLayoutImpl<CMControl> transparentLayout = new CTransparentLayoutImpl<>();
        controlsContainer.addControl(transparentLayout);

        responsibilityAreasGridControl = createResponsibilityAreasGridControl();

        addGridControl(transparentLayout, responsibilityAreasGridControl);
    }

    protected void configureSearchEngine() {
        if (criteriaCallback != null) {
            // Binds the callback to the current object's id/class pair before registering it on
            // the engine.
            criteriaCallback.setEntity(getObject().toIdClassPair());
            responsibilityAreaSearchEngine.setBusinessRuleRestrictionsCriteriaCallBack(criteriaCallback);
        }

        ((HibernateDataSource) responsibilityAreaSearchEngine.getDataSourceProvider().getDataSource())
                .joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(
                        new ResponsibilityAreaActiveTypeRestrictionsCriteriaCallback());

        // configure grid
        configureGrid();
    }

    /**
     * Rebuilds the bottom menu, then wires row opening, paging, selection and column reordering on
     * the engine's DSGrid, and ends with a refresh.
     */
    private void configureGrid() {

        final DSGrid dsGrid = (DSGrid) responsibilityAreaSearchEngine.getGrid();
        Menu menu = ((Menu) dsGrid.getBottomMenu());
        // Clearing first leaves exactly the three items added below in the menu.
        menu.getMenuItems().clear();

        menu.addMenuItem(
                new ResponsibilityAreaClickableMenuItem("command.responsibilityArea.add", new ICommand() {
                    @Override
                    public void execute() {
                        // EDIT mode makes every menu item report disabled until the panel's
                        // cancel, save or close puts the sub-tab back into VIEW.
                        setBoxMode(BoxMode.EDIT);

                        responsibilityAreaModalPanel.setCreateNewMode(true);
                        // Offers only the types returned by loadActiveResponsibilityAreaTypes,
                        // ordered by title.
                        responsibilityAreaModalPanel.setAvailableResponsibilityTypes(responsibilityAreaUtil.orderTypesByTitle(responsibilityTypeService.loadActiveResponsibilityAreaTypes()));
                        responsibilityAreaModalPanel.setResponsibilityArea(createNewResponsibilityAreaForCurrentEnvironment());
                        responsibilityAreaModalPanel.setBoxMode(BoxMode.EDIT);

                        // The BoxReference points back to this sub-tab so the panel is linked to
                        // it.
                        responsibilityAreaModalPanel.show(getSubTabContainer().getFormPanel(), new BoxReference(ResponsibilityAreasSubTab.this));
                    }
                })
        );

        menu.addMenuItem(
                new ResponsibilityAreaClickableMenuItem("command.responsibilityArea.edit", new ICommand() {
                    @Override
                    public void execute() {
                        // With no selection nothing happens. With several rows selected, only the
                        // first is edited.
                        if (!dsGrid.getSelectedRows().isEmpty()) {
                            final IdEntity selectedEntity = (IdEntity) dsGrid.getSelectedRows().get(0).getObject();
                            // The permission check runs before the mode change and the load, so
                            // the sub-tab leaves VIEW mode only once the check has returned
                            // normally.
                            responsibilityAreaUtil.checkPermissionsForObject(selectedEntity.toIdClassPair(), PermissionLevel.EDIT);

                            setBoxMode(BoxMode.EDIT);

                            responsibilityAreaModalPanel.setCreateNewMode(false);
                            // Loads the area again from the selected entity instead of using the
                            // grid row's object.
                            responsibilityAreaModalPanel.setResponsibilityArea(responsibilityAreaService.loadResponsibilityAreaForEdit(selectedEntity));
                            responsibilityAreaModalPanel.setBoxMode(BoxMode.EDIT);

                            responsibilityAreaModalPanel.show(getSubTabContainer().getFormPanel(), new BoxReference(ResponsibilityAreasSubTab.this));
                        }
                    }
                })
        );

        menu.addMenuItem(
                new ResponsibilityAreaClickableMenuItem("command.responsibilityArea.remove", new ICommand() {
                    @Override
                    public void execute() {
                        if (!dsGrid.getSelectedRows().isEmpty()) {
                            final IdEntity selectedIdEntity = (IdEntity) dsGrid.getSelectedRows().get(0).getObject();
                            responsibilityAreaUtil.checkPermissionsForObject(selectedIdEntity.toIdClassPair(), PermissionLevel.DELETE);

                            // Built with a null third argument and shown only after the permission
                            // check has returned normally.
                            IMModalDialog deletionModalDialog = new ConfirmDeletionModalDialogExtended(
                                    "message.approveDeletion.title",
                                    "message.approveDeletion.content",
                                    null);

                            ConfirmDeletionModalDialogExtended dialogForButtons = (ConfirmDeletionModalDialogExtended) deletionModalDialog;
                            // The delete happens only when approve is clicked. The entity captured
                            // at menu-click time is loaded and deleted at that moment.
                            dialogForButtons.getApproveButton().setOnClickCommand(new ICommand() {
                                @Override
                                public void execute() {
                                    responsibilityAreaService.delete(responsibilityAreaService.load(selectedIdEntity));

                                    // The refresh drops the deleted row, and clearing the
                                    // selection stops edit or remove from acting on the removed
                                    // entity.
                                    dsGrid.refresh();
                                    dsGrid.clearSelectedRows();
                                }
                            });

                            getFormPanel().getMainFrame().showModalDialog(deletionModalDialog);
                        }

                    }
                })
        );

        // Opening a selected row shows the read-only panel in VIEW mode. Unlike edit, it does not
        // check permissions first.
        dsGrid.addOpening(
                new ICommand() {
                    @Override
                    public void execute() {
                        if (!dsGrid.getSelectedRows().isEmpty()) {
                            setBoxMode(BoxMode.VIEW);

                            responsibilityAreaReadOnlyModalPanel.setResponsibilityArea(responsibilityAreaService.loadResponsibilityAreaForEdit((IdEntity) dsGrid.getSelectedRows().get(0).getObject()));

                            responsibilityAreaReadOnlyModalPanel.show(getSubTabContainer().getFormPanel(), ResponsibilityAreasSubTab.this, new BoxReference(ResponsibilityAreasSubTab.this));
                        }
                    }
                }
        );

        // Sets the same menu instance back on the grid after its items were replaced.
        dsGrid.setBottomMenu(menu);
        dsGrid.addPaging();

        // Starts with no selection, so edit, remove and opening do nothing until a row is chosen.
        dsGrid.setSelectedRows(null);

        dsGrid.setEnabledColumnsReordering(true);

        dsGrid.refresh();
    }


    /**
     * Builds the grid control. Subclasses can override it, and initControlContainer passes its
     * result to addGridControl.
     */
    protected CGrid createResponsibilityAreasGridControl() {
        CGridImpl responsibilityAreasGrid = new CGridImpl();

        responsibilityAreasGrid.setShownRows(AREA_GRID_MAX_SHOWN_ROWS_COUNT);
        // Adds a vertScroll attribute when the grid is rendered, alongside the five shown rows.
        ControlUtility.addRenderingBehavior((CControl) responsibilityAreasGrid, new BaseAttributeModifier("vertScroll", true));

        // The model asks the search engine for its grid on each getObject call instead of holding
        // a fixed grid.
        responsibilityAreasGrid.setModel(new Model<IGrid>() {
            @Override
            public IGrid getObject() {
                return responsibilityAreaSearchEngine.getGrid();
            }
        });
        return responsibilityAreasGrid;
    }


    /**
     * Hook that places the grid in the given container. Subclasses may override it to place the
     * grid differently.
     */
    protected void addGridControl(CAutoControlsContainerImpl controlsContainer, CGrid cGrid) {
        controlsContainer.addControl(cGrid);
    }

    private void setUpVisibility() {
        // Hides the sub-tab when there are no active types or the object is new. It never calls
        // setVisible(true), so it only ever hides.
        if (responsibilityTypeService.countActiveResponsibilityTypes() == 0 || getObject().isNew()) {
            setVisible(false);
        }
    }

    @Override
    public void onAfterInit() {
        // Visibility is decided before the superclass's onAfterInit runs.
        setUpVisibility();

        super.onAfterInit();

        // Safe to call on every init and open, because initModalPanel creates each panel only if
        // it is still null.
        initModalPanel();
    }

    @Override
    public void onAfterOpen() {
        setUpVisibility();

        super.onAfterOpen();

        initModalPanel();
    }

    //****************************************
    // Modal panel methods
    //****************************************
    private void configureModalPanelControls() {
        // Cancel only returns to VIEW. Nothing is saved.
        responsibilityAreaModalPanel.setOnCancelCommand(new ICommand() {
            @Override
            public void execute() {
                setBoxMode(BoxMode.VIEW);
            }
        });

        responsibilityAreaModalPanel.setOnSaveCommand(new ICommand() {
            @Override
            public void execute() {
                // Saves, refreshes the grid so the change shows, then returns to VIEW, which
                // enables the menu items again.
                responsibilityAreaService.save(responsibilityAreaModalPanel.getResponsibilityArea());
                responsibilityAreaSearchEngine.getGrid().refresh();
                setBoxMode(BoxMode.VIEW);
            }
        });

        // Saves, then loads a fresh prefilled area into the same panel so another can be entered.
        // The sub-tab stays in EDIT mode.
        responsibilityAreaModalPanel.setCreateNewCommand(new ICommand() {
            @Override
            public void execute() {
                responsibilityAreaService.save(responsibilityAreaModalPanel.getResponsibilityArea());
                responsibilityAreaSearchEngine.getGrid().refresh();
                responsibilityAreaModalPanel.setResponsibilityArea(createNewResponsibilityAreaForCurrentEnvironment());
            }
        });
    }

    public void initModalPanel() {
        if (responsibilityAreaModalPanel == null) {
            // Overrides close so that closing the panel also returns the sub-tab to VIEW mode.
            responsibilityAreaModalPanel = new ResponsibilityAreaModalPanel(allowPersonSelection) {
                @Override
                public void close() {
                    super.close();
                    setBoxMode(BoxMode.VIEW);
                }
            };
            // Commands are wired only when the panel is first created, so they are attached once
            // per panel instance.
            configureModalPanelControls();
        }
        if (responsibilityAreaReadOnlyModalPanel == null) {
            responsibilityAreaReadOnlyModalPanel = new ResponsibilityAreaReadOnlyModalPanel(allowPersonSelection);
        }
    }

    //****************************************
    // Other methods
    //****************************************

    protected ResponsibilityArea createNewResponsibilityAreaForCurrentEnvironment() {
        // The service receives this sub-tab's object; by the method name, the new area is
        // prefilled with the current account.
        return responsibilityAreaService.createNewWithPrefilledCurrentAccount(getObject());
    }

    //****************************************
    // Getters/Setters
    //****************************************
    @Required
    public void setResponsibilityAreaSearchEngine(IMSearchEngine responsibilityAreaSearchEngine) {
        this.responsibilityAreaSearchEngine = responsibilityAreaSearchEngine;
    }

    public void setCriteriaCallback(ResponsibilityAreaObjectBasedRestrictionsCriteriaCallback criteriaCallback) {
        this.criteriaCallback = criteriaCallback;
    }

    //****************************************
    // Additional classes
    //****************************************
    private class ResponsibilityAreaClickableMenuItem extends ClickableMenuItem {
        public ResponsibilityAreaClickableMenuItem(String titleKey, ICommand command) {
            super(titleKey, command, true);
        }

        @Override
        public boolean isEnabled() {
            // True only when the sub-tab is in VIEW mode and areButtonsEnabled is true. In EDIT
            // mode, or for a deleted object, every item is disabled.
            if(ResponsibilityAreasSubTab.this.getBoxMode().equals(BoxMode.VIEW)
                    && ResponsibilityAreasSubTab.this.areButtonsEnabled()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isVisible() {
            // Visible only when the base class allows it and the current user is internal.
            if(super.isVisible() && CurrentUser.get().isInternal()) {
                return true;
            }
            return false;
        }
    }

    protected boolean areButtonsEnabled() {
        // Both flags must be false. A deleted object, or one only flagged for deletion, disables
        // every menu item.
        if(!getObject().isDeleted() && !getObject().isDeleteFlag()) {
            return true;
        }
        return false;
    }

    /**
     * Takes effect only if called before initModalPanel has created the panels.
     */
    public void setAllowPersonSelection(boolean allowPersonSelection) {
        this.allowPersonSelection = allowPersonSelection;
    }
}
