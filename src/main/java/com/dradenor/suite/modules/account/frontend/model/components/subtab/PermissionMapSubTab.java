/*
 * Builds, for an Account or AccountGroup, a permission tab with two parts: a tree grid of module
 * rows whose children are protected object types, with one icon cell per permission level showing
 * the access type the subclass resolves, and a list of individual permissions that can be
 * filtered, created, edited and removed. initControlContainer rebuilds both parts from scratch on
 * activation and after every change, but only when the current user holds VIEWALL on the entity or
 * VIEWDELETED on a deleted basic entity. The filteredPermissions list is shared with the list grid
 * and refilled in place. The applyPlainFiltersOnInit flag decides whether a rebuild reloads that
 * list from getAllDefinedPermissionsForObject or keeps the rows the show button selected.
 * Subclasses supply the permissions, the plain filter, the filter controls and the access-type
 * resolution.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.controls.utils.IEntitySingleSelectLocator;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.wicket.application.SRMApplication;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.modules.account.defenition.ModulePermissionsDefinition;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.exception.GranteeUnsavedPermissionException;
import com.dradenor.suite.modules.account.frontend.model.RestrictionWrapper;
import com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel.PermissionEditSubBox;
import com.dradenor.suite.modules.account.services.IAffectedObjectDropDownLoader;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.PermissionMapAccessType;
import com.dradenor.suite.modules.account.util.PermissionMapEntry;
import com.dradenor.suite.modules.permission.ProtectedObjectTypeWrapperMetadataService;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.IconicCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.IconicDSGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.IIconMapper;
import com.dradenor.suite.view.utils.iconmapper.permission.PermissionAccessTypeIconMapper;
import com.dradenor.suite.view.utils.iconmapper.permission.PermittedRestrictedIconMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.wicket.Session;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.lang.PropertyResolver;
import org.apache.wicket.util.lang.PropertyResolverConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * SubTab showing an aggregated permission map and a filtered permission list for an account entity
 */
public abstract class PermissionMapSubTab<A extends AbstractAccountEntity> extends AbstractDomainObjectSubTab<A>
        implements ICancelAwareBox {

    /**
     * Value stored as grantedBy for permissions owned directly by the entity; on an Account any
     * other value marks a row that came from a group, which the remove and edit commands refuse to
     * touch.
     */
    protected static final String ACCOUNT_SPECIFIC = "Account specific";
    /**
     * Column property that merges the CREATE and INITIATE levels into one icon cell of the tree;
     * getAggregatedPermissionList writes both levels to it, so whichever comes later in the merged
     * level list wins.
     */
    private static final String PERMISSION_LEVEL_CREATE_INITIATE = "createInitiate";
    /**
     * Column property that merges EDIT and PARTICIPATETASK in the same way.
     */
    private static final String PERMISSION_LEVEL_EDIT_PARTICIPATE_TASK = "editParticipatetask";

    /**
     * Set through setPermissionsMetadataService rather than autowired; getAggregatedPermissionList
     * reads type and module metadata from it on every authorized build, so it must be set before
     * the tab is activated.
     */
    protected IPermissionsMetadataService permissionsMetadataService;
    /**
     * Set through setPermissionService; initControlContainer calls it for the authorization check
     * before anything is built, so it is needed from the first activation.
     */
    protected PermissionService permissionService;

    /**
     * The autowired collaborators here and below are only handed on to each PermissionEditSubBox
     * that the create and edit commands open.
     */
    @Autowired
    private IEntitySingleSelectLocator singleSelectLocator;

    @Autowired
    @Qualifier("anonymousAccountConfigurer")
    private IAccountConfigurer anonymousAccountConfigurer;

    @Autowired
    private IReportRegistryUtil reportRegistryUtil;

    @Autowired
    private IAffectedObjectDropDownLoader affectedObjectDropDownLoader;

    @Autowired
    private ProtectedObjectTypeWrapperMetadataService protectedObjectTypeWrapperMetadataService;

    /**
     * First available protected object type, chosen by getAvailablePermissionTypesList; it stays
     * null until that method finds a non-empty type collection and is not reset in this class
     * afterwards.
     */
    ProtectedObjectType protectedObjectType;

    protected PermissionTypesWraper permissionTypesWraper;
    /**
     * Created once and kept across rebuilds, so each initFilteredPermissionsViewItems call
     * re-points its caption, model and state evaluator at the newly built list grid instead of
     * creating a new control.
     */
    private final CGrid cFilteredPermissionsViewGrid = new CGridImpl();
    /**
     * Levels offered by the filter controls; created empty on the first build and kept afterwards,
     * then replaced by the levels of protectedObjectType when getAvailablePermissionTypesList
     * first picks a type.
     */
    protected ArrayList<Enum<? extends IPermissionLevel>> permissionLevels;
    /**
     * Tree grid built anew by each initAggregatedPermissionsViewItems call; the show button reads
     * its selected row.
     */
    private IconicDSGrid<PermissionMapEntry> aggregatedPermissionsViewGrid;
    /**
     * Module-level rows of the tree, rebuilt by getAggregatedPermissionList; the list is passed to
     * every edit box and lets the tree's double-click override ignore module rows.
     */
    private List<PermissionMapEntry> aggregatedModulesPermission;
    private IconicCollectionGrid<PermissionMapWrapper> filteredPermissionsViewGrid;
    /**
     * Cache filled on first use by getAvailableProtectedObjectTypes; its iteration order fixes the
     * type order of the filtered list.
     */
    private Collection<ProtectedObjectType> availableProtectedObjectTypes;
    /**
     * True means the next initFilteredPermissionsViewItems reloads the list through the plain
     * filter; false means it keeps the rows the show button placed in filteredPermissions. Every
     * action that wants a full reload sets it to true just before rebuilding.
     */
    protected boolean applyPlainFiltersOnInit = true;
    /**
     * The single list instance the list grid displays; applyFilter and refreshPermissions clear
     * and refill it rather than replacing it, so the grid keeps pointing at the current rows.
     */
    private List<PermissionMapWrapper> filteredPermissions = new ArrayList<PermissionMapWrapper>();
    /**
     * Created invisible on each authorized build and switched to active by onSelect when the form
     * has unsaved changes.
     */
    CText infoLable;

    /**
     * Uses a fixed title key and the same deferred content initialization as the titled
     * constructor.
     */
    public PermissionMapSubTab() {
        super(new TranslatableLabel("subtab.account.permissions"));
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    public PermissionMapSubTab(TranslatableLabel title) {
        super(title);
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    /**
     * @return the label for filtered permissions list to be shown in ControlContainer
     */
    protected abstract String getFilteredListLabel();

    /**
     * Return all permissions defined for the inspected object
     *
     * @param includeAllRelatedPermissions - whether related permissions are included as well
     * @return collection of PermissionMapWrapper for requested object
     */
    protected abstract Collection<PermissionMapWrapper> getAllDefinedPermissionsForObject(
            boolean includeAllRelatedPermissions);

    /**
     * Rebuilds the whole control container on each call: a new single-column layout replaces the
     * previous one, so repeated calls do not stack grids. When the user is not authorized no
     * container is set and the tab keeps whatever container it had.
     */
    @Override
    protected void initControlContainer() {
        getObject();
        // Passes when the current user has VIEWALL on the entity, or has VIEWDELETED and the
        // entity is a BasicEntity whose delete flag is set; VIEWDELETED alone on a live entity is
        // not enough.
        if ((permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                getObject().toIdClassPair())
                || (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWDELETED,
                getObject().toIdClassPair())
                && getObject().isInstanceOf(BasicEntity.class) && ((IBasicEntity) getObject()).isDeleteFlag()))) {

            CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
            setControlContainer(controlsContainer);

            // The label is recreated invisible on every authorized build, so the active state set
            // by onSelect does not survive a rebuild.
            infoLable = new CTextImpl();
            infoLable.setState(CControl.ControlState.INVISIBLE);

            // The tree must come first: it resets aggregatedModulesPermission, which the list's
            // create and edit commands hand to their edit boxes, and it creates the grid the show
            // button reads; initViewGridPermissions runs last so subclasses see both grids.
            initAggregatedPermissionsViewItems(controlsContainer);
            initFilteredPermissionsViewItems();
            initViewGridPermissions();
        }
    }

    /**
     * Forces a full reload of the list on every activation, discarding any narrowing the show
     * button made earlier.
     */
    @Override
    public void onActivate() {
        applyPlainFiltersOnInit = true;
        initControlContainer();
    }

    /**
     * Build the filtered permission list with its filters, menu and show button
     */
    protected void initFilteredPermissionsViewItems() {

        // Created only once, so levels loaded on an earlier build survive later rebuilds.
        if (permissionLevels == null) {
            // Create possible Permission Levels List
            permissionLevels = new ArrayList<Enum<? extends IPermissionLevel>>();
        }
        // Create Parent Transparent ControlsContainer
        CMTransparentLayout<CMControl> transparentContainer = new CTransparentLayoutImpl();

        ((CMAutoControlsContainer) getControlContainer()).addControl(transparentContainer);
        // Fill the container with filter controls
        initFilterItems(transparentContainer);

        // With the flag set, the list is reloaded from all permissions, related ones included,
        // through the plain filter and ordering of applyFilter; otherwise filteredPermissions
        // keeps the rows the show button chose.
        if (applyPlainFiltersOnInit) {
            Collection<PermissionMapWrapper> allDefinedPermissions = getAllDefinedPermissionsForObject(true);
            applyFilter(filteredPermissions, allDefinedPermissions);
        }

        // Establish Filtered Grid with List of Filtered items
        filteredPermissionsViewGrid = new IconicCollectionGrid<PermissionMapWrapper>(new String[]{
                "protectedObjectType", "level", "active", "revoke", "restrictions"}, // isVisibleColumns
                new String[]{"active", "revoke"}, // isBooleanColumns
                filteredPermissions,
                (IIconMapper) new PermittedRestrictedIconMapper(), // iconMapper
                new PrefixCaptionMapper("subtab.permissionMap.permission.")); // captionMapper
        // Cell texts of two columns are translated: a protectedObjectType value has its spaces
        // turned into dots and gets the protectedObjectType. prefix, so a value Project Type is
        // looked up as protectedObjectType.Project.Type, while a level value is used as a
        // translation key unchanged.
        filteredPermissionsViewGrid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                if (analyzableObject.getColumn().getColumnIdentifier().equals("protectedObjectType")) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            return (new TranslatableLabel("protectedObjectType." + initialData.replace(" ", "."))
                                    .getTranslation());
                        }
                    }));
                }
                if (analyzableObject.getColumn().getColumnIdentifier().equals("level")) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            return new TranslatableLabel(initialData).getTranslation();
                        }
                    }));
                }
            }
        }));
        // Refreshed after the representer is registered so the first rendering already shows
        // translated cells.
        filteredPermissionsViewGrid.refresh();

        // Create Model for CGrid, wrapping IconicCollectionGrid
        cFilteredPermissionsViewGrid.setCaption(new TranslatableLabel(getFilteredListLabel()));
        // A new model is needed on each rebuild because the list grid behind it is a new instance
        // every time.
        cFilteredPermissionsViewGrid.setModel(new Model(filteredPermissionsViewGrid));
        // Hidden in VIEW mode; every other mode falls back to the default mapping.
        cFilteredPermissionsViewGrid.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.VIEW)) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }
        });

        // Create Buttons Menu on Filtered Grid
        Menu gridBottomMenu = new Menu();

        // The create item opens an edit box with a null permission, so the box starts a new
        // permission for the inspected entity.
        gridBottomMenu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel("grid.button.create"), new ICommand() {
            public void execute() {
                PermissionEditSubBox permissionEditSubBox = new PermissionEditSubBox(permissionsMetadataService,
                        permissionService, anonymousAccountConfigurer, getFormPanel(), null, getObject(),
                        aggregatedModulesPermission, singleSelectLocator, reportRegistryUtil, affectedObjectDropDownLoader, protectedObjectTypeWrapperMetadataService);
                permissionEditSubBox.getAddedPermissions();
                permissionEditSubBox.setOnSaveCommand(new ICommand() {
                    @Override
                    public void execute() {
                        // The refresh runs only when isSave reports true.
                        if (permissionEditSubBox.isSave()) {
                            cFilteredPermissionsViewGrid.setModelChanged(true);
                            // refreshPermissions refills the shared list from the entity, but with
                            // the flag set the following rebuild reapplies the plain filter over
                            // getAllDefinedPermissionsForObject(true) and replaces those contents
                            // again.
                            refreshPermissions(getObject());
                            // Re-points the list grid at the shared list after refreshPermissions
                            // refilled it.
                            filteredPermissionsViewGrid.setObjectCollection(filteredPermissions);
                            applyPlainFiltersOnInit = true;
                            initControlContainer();
                        }
                    }
                });
                // The box is shown on the form panel of the sub tab that owns the current control
                // container.
                permissionEditSubBox.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject())
                        .getSubTabContainer().getFormPanel());
            }
        }, false));

        // The remove item acts only on the first selected row, and only after the user approves a
        // confirmation dialog.
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.button.remove", new ICommand() {
            @Override
            public void execute() {
                // A permission cannot be removed from an entity that is still new; the exception
                // message is filled with the entity name.
                if (getObject().isNew())
                    throw new GranteeUnsavedPermissionException(new TranslatableLabel(
                            "exception.business.granteeUnsavedForPermission")
                            .setSubstitutor(new SimpleSubstitutor(getObject().getEntityName())));
                List<? extends IMGridRow> list = filteredPermissionsViewGrid.getSelectedRows();
                if (list != null && !list.isEmpty()) {
                    PermissionMapWrapper permissionMapWrapper = (PermissionMapWrapper) list.get(0).getObject();
                    // On an Account, a row granted by anything other than the account itself came
                    // from a group, so a notification dialog is shown and nothing is removed.
                    if ((getFormPanel().getObject() instanceof Account)
                            && !permissionMapWrapper.getGrantedBy().equals(ACCOUNT_SPECIFIC)) {
                        NotificationDialog dialog = new NotificationDialog("message.groupPermissionDelete.title",
                                "message.groupPermissionDelete.content");
                        getSubTabContainer().getFormPanel().getMainFrame().showModalDialog(dialog);
                    } else {
                        if (filteredPermissionsViewGrid.getSelectedRows() != null
                                && filteredPermissionsViewGrid.getSelectedRows().size() > 0) {
                            IConfirmationDialog approveModalDialog = new ConfirmationDialog(
                                    "message.approveDeletion.title", "message.approveDeletion.content");
                            approveModalDialog
                                    .getApproveButton()
                                    .setOnClickCommand(new ICommand() {
                                        @Override
                                        public void execute() {
                                            // The selection is read again when the user approves,
                                            // so the row removed is the one selected at that
                                            // moment.
                                            PermissionMapWrapper permissionMapWrapper = (PermissionMapWrapper) ((IMGridRow) filteredPermissionsViewGrid
                                                    .getSelectedRows().get(0)).getObject();
                                            // Setting the flag makes the rebuild below reload the
                                            // list, which then no longer holds the removed
                                            // permission.
                                            applyPlainFiltersOnInit = true;
                                            // The permission is taken out of the entity's own
                                            // permission collection, and any entity that is not an
                                            // Account is cast to AccountGroup. No service is
                                            // called here, so the change lives on the in-memory
                                            // entity.
                                            if (getObject() instanceof Account) {
                                                ((Account) getObject()).getPermissions().remove(
                                                        permissionMapWrapper.getPermission());
                                            } else {
                                                ((AccountGroup) getObject()).getPermissions().remove(
                                                        permissionMapWrapper.getPermission());
                                            }

                                            // Selection is cleared before the rebuild so no stale
                                            // row stays selected.
                                            filteredPermissionsViewGrid.clearSelectedRows();
                                            initControlContainer();
                                            cFilteredPermissionsViewGrid.setModelChanged(true);

                                        }
                                    }).setRelatedComponentsOnSuccess(
                                    new IViewComponentReference[]{new BoxReference(PermissionMapSubTab.this)});
                            // The dialog is shown through the main frame of the owning form panel;
                            // after approval the related BoxReference refreshes this sub tab.
                            getSubTabContainer().getFormPanel().getMainFrame()
                                    .showModalDialog((IMModalDialog) approveModalDialog);
                        }
                    }
                }

            }
        }, false).setRelatedComponentsOnSuccess(
                new IViewComponentReference[]{new DialogReference(new IViewComponentReference[0])}));

        // The create and remove items appear as the list grid's bottom menu.
        filteredPermissionsViewGrid.setBottomMenu(gridBottomMenu);

        // Create onDoubleClickExecutor
        final ICommand openCommand = new ICommand() {
            // Shared by the row double-click handler; it edits only the first selected row.
            public void execute() {
                if (filteredPermissionsViewGrid.getSelectedRows() != null
                        && filteredPermissionsViewGrid.getSelectedRows().size() > 0) {
                    PermissionMapWrapper selectedRow = (PermissionMapWrapper) ((IMGridRow) filteredPermissionsViewGrid
                            .getSelectedRows().get(0)).getObject();
                    // Rows are editable when the account granted them itself, and always when the
                    // entity is not an Account; group-granted rows on an Account open a
                    // notification instead.
                    if (selectedRow.getGrantedBy().equals(ACCOUNT_SPECIFIC) || !(getObject() instanceof Account)) {
                        // Unlike create, the selected row's Permission is passed so the box edits
                        // that existing permission.
                        final PermissionEditSubBox editSubBox = new PermissionEditSubBox(permissionsMetadataService,
                                permissionService, anonymousAccountConfigurer, getFormPanel(),
                                selectedRow.getPermission(), getObject(), aggregatedModulesPermission,
                                singleSelectLocator, reportRegistryUtil, affectedObjectDropDownLoader, protectedObjectTypeWrapperMetadataService);
                        editSubBox.setOnSaveCommand(new ICommand() {
                            @Override
                            public void execute() {
                                if (editSubBox.isSave()) {
                                    // Same refresh sequence as the create command, with the
                                    // selection cleared first because the rebuild replaces the
                                    // edited row object.
                                    filteredPermissionsViewGrid.clearSelectedRows();
                                    cFilteredPermissionsViewGrid.setModelChanged(true);
                                    refreshPermissions(getObject());
                                    filteredPermissionsViewGrid.setObjectCollection(filteredPermissions);
                                    applyPlainFiltersOnInit = true;
                                    initControlContainer();
                                }
                            }
                        });
                        editSubBox.show(getSubTabContainer().getFormPanel());
                    } else {
                        NotificationDialog dialog = new NotificationDialog(
                                "message.permission.tryEditGroupPermission.title",
                                "message.projectType.tryEditGroupPermission.content");
                        getSubTabContainer().getFormPanel().getMainFrame().showModalDialog(dialog);
                    }
                }
            }
        };

        // Open the selected permission on row double click
        filteredPermissionsViewGrid.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                // Double-clicking any row runs the same path as the edit command.
                openCommand.execute();
            }

        });

        // Create Button that invoke Filtered Grid to apply selected filters
        CButton showPermissions = new CButtonImpl();
        // The show button is hidden in VIEW mode twice over: by this control state evaluator and
        // by the isVisible override of its Button model below.
        showPermissions.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.VIEW)) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }
        });

        showPermissions.setObjectToModel(new Button("subtab.permissionMap.showPermission.button", new ICommand() {
            @Override
            public void execute() {
                // With a row selected in the tree, the list is narrowed to the entity's own
                // permissions whose type name equals that row's protectedObject, and the flag is
                // cleared so the rebuild keeps the narrowed list; with no selection the flag is
                // set and the rebuild shows the full list again.
                if (aggregatedPermissionsViewGrid.getSelectedRows() != null
                        && aggregatedPermissionsViewGrid.getSelectedRows().size() > 0) {
                    PermissionMapEntry selestedRow = (PermissionMapEntry) aggregatedPermissionsViewGrid
                            .getSelectedRows().get(0).getObject();
                    Collection<PermissionMapWrapper> filPermissions = getFilteredPermissionForObject(selestedRow
                            .getProtectedObject());
                    // applyFilter also drops rows the plain filter rejects and orders the narrowed
                    // rows.
                    applyFilter(filteredPermissions, filPermissions);
                    applyPlainFiltersOnInit = false;
                } else {
                    applyPlainFiltersOnInit = true;
                }
                // The whole container is rebuilt, which also recreates the tree grid as a new
                // instance.
                initControlContainer();
            }

        }) {
            @Override
            public boolean isVisible() {
                if (PermissionMapSubTab.this.getBoxMode().equals(BoxMode.VIEW))
                    return false;
                else
                    return true;
            }
        }.setRelatedComponentsOnSuccess(new IViewComponentReference[]{new ControlReference(
                (CControl) getCFilteredPermissionsViewGrid())}));

        // Order within the transparent container: the filter controls added by initFilterItems,
        // then this button, then the list grid.
        transparentContainer.addControl(showPermissions);
        transparentContainer.addControl(cFilteredPermissionsViewGrid);
        // The flag is cleared after every build, so a later rebuild keeps the current list unless
        // a caller sets the flag again first.
        applyPlainFiltersOnInit = false;
    }

    /**
     * Build the aggregated permission map grid
     */
    protected void initAggregatedPermissionsViewItems(CMAutoControlsContainer<CMControl> permissionMapChapter) {

        // Related permissions are left out here by passing false, unlike the list reload which
        // passes true.
        Collection<PermissionMapWrapper> allDefinedPermissions = getAllDefinedPermissionsForObject(false);
        List<PermissionMapEntry> aggregatedPermissions = getAggregatedPermissionList(allDefinedPermissions);

        List<String> permissionLevelIdList = new ArrayList<String>();

        boolean isSpecialColumnProcessed = false;

        // Collects each standard PermissionLevel id once, in the order the levels first appear
        // across the merged types; levels outside the PermissionLevel enum add no id and only set
        // isSpecialColumnProcessed.
        for (Enum<? extends IPermissionLevel> level : getAggregatedPermissionLevelsForAllProtectedObjectTypes()) {
            if (!permissionLevelIdList.contains(((IPermissionLevel) level).getId())) {
                boolean isRegularLevel = Arrays.asList(PermissionLevel.values()).contains(level);
                if (isRegularLevel || (!isRegularLevel && !isSpecialColumnProcessed)) {
                    isSpecialColumnProcessed = isRegularLevel ? isSpecialColumnProcessed : true;
                    if (isRegularLevel) {
                        permissionLevelIdList.add(((IPermissionLevel) level).getId());
                    }
                }
            }
        }

        // Icon fields are the standard level ids plus the two merged columns; they tell the
        // IconicDSGrid which cells render through the access-type icon mapper.
        List<String> iconFieldNameList = new ArrayList<String>(permissionLevelIdList);
        iconFieldNameList.add(PERMISSION_LEVEL_CREATE_INITIATE);
        iconFieldNameList.add(PERMISSION_LEVEL_EDIT_PARTICIPATE_TASK);

        List<String> allFieldNameList = new ArrayList<String>(iconFieldNameList);
        // protectedObject is prepended as the first field name.
        allFieldNameList.add(0, "protectedObject");

        String[] allFieldNameArray = new String[allFieldNameList.size()];
        String[] iconFieldNameArray = new String[iconFieldNameList.size()];

        allFieldNameList.toArray(allFieldNameArray);
        iconFieldNameList.toArray(iconFieldNameArray);

        final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        // Visible columns come from the fixed getGridVisibleColumns array, each bound to the entry
        // property of the same name and made unsortable, in line with setSortable(false) on the
        // grid.
        for (String attributeName : getGridVisibleColumns()) {

            String fullAttributeName = attributeName;
            DefaultDSGridColumn column = new DefaultDSGridColumn(fullAttributeName,
                    new PropertyDataSourceColumn(fullAttributeName));
            column.setSortableColumn(false);
            visibleGridColumns.add(column);
        }

        // The tree is built over getGridDataSource, which walks the module rows and their
        // children.
        aggregatedPermissionsViewGrid = new IconicDSGrid<PermissionMapEntry>(true, null,
                getGridDataSource(aggregatedPermissions), iconFieldNameArray, (IIconMapper) new PermissionAccessTypeIconMapper()) {

            // Double-clicks on module rows are ignored; only cells of protected object type rows
            // reach the overridable hook, together with the clicked field name.
            public void onIconicGridCellDblClick(Object gridRowObject, String fieldName) {
                if (!aggregatedModulesPermission.contains(gridRowObject)) {
                    PermissionMapSubTab.this.onIconicGridCellDblClick(gridRowObject, fieldName);
                }
            }
        };

        aggregatedPermissionsViewGrid.setVisibleColumns(visibleGridColumns);
        aggregatedPermissionsViewGrid.setSortable(false);

        // Column captions are looked up under the simpleTableColumn.permission. prefix.
        aggregatedPermissionsViewGrid.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.permission."));
        // Translates the protectedObject cell by the same prefix and space-to-dot rule as the
        // list's type column; module names in that column go through it too.
        aggregatedPermissionsViewGrid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                if (analyzableObject.getColumn().getColumnIdentifier().equals("protectedObject")) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            return (new TranslatableLabel("protectedObjectType." + initialData.replace(" ", "."))
                                    .getTranslation());
                        }
                    }));
                }
            }
        }));

        aggregatedPermissionsViewGrid.refresh();

        // Wrapped in a fresh CGrid and appended to the control container before the transparent
        // container that initFilteredPermissionsViewItems adds, so the tree sits above the list.
        CGrid cAggregatedPermissionsViewGrid = new CGridImpl();
        cAggregatedPermissionsViewGrid.setObjectToModel(aggregatedPermissionsViewGrid);
        ((CMAutoControlsContainer<CMControl>) getControlContainer()).addControl(cAggregatedPermissionsViewGrid);
    }

    /**
     * Filter permissions from given collection, store in filteredPermissions List
     *
     * @param filteredPermissions - container for filtered permissions
     * @param permissionsToFilter - container of permissions to be filtered
     */
    private List<PermissionMapWrapper> applyFilter(List<PermissionMapWrapper> filteredPermissions,
                                                   Collection<PermissionMapWrapper> permissionsToFilter) {

        // Both callers pass the filteredPermissions field, which is initialized non-null, so it is
        // cleared and refilled in place and the grid holding it sees the result.
        if (filteredPermissions == null)
            filteredPermissions = new ArrayList<PermissionMapWrapper>();
        else {
            filteredPermissions.clear();
        }

        for (PermissionMapWrapper permissionMapWrapper : permissionsToFilter) {
            // Only permissions accepted by the subclass's plain filter are kept.
            if (isPermissionSatisfyPlainViewFilter(permissionMapWrapper.getPermission())) {
                filteredPermissions.add(permissionMapWrapper);
            }
        }

        // Groups the kept rows by protected object type name, then by level string, keeping
        // insertion order within each level.
        Map<String, Map<String, List<PermissionMapWrapper>>> permissionSortedMap = new HashMap<String, Map<String, List<PermissionMapWrapper>>>();

        for (PermissionMapWrapper permissionMapWrapper : filteredPermissions) {
            if (!permissionSortedMap.containsKey(permissionMapWrapper.getProtectedObjectType())) {
                permissionSortedMap.put(permissionMapWrapper.getProtectedObjectType(),
                        new HashMap<String, List<PermissionMapWrapper>>());
            }
            if (permissionSortedMap.get(permissionMapWrapper.getProtectedObjectType())
                    .get(permissionMapWrapper.getLevel()) == null) {
                permissionSortedMap.get(permissionMapWrapper.getProtectedObjectType()).put(
                        permissionMapWrapper.getLevel(), new ArrayList<PermissionMapWrapper>());
            }
            permissionSortedMap.get(permissionMapWrapper.getProtectedObjectType())
                    .get(permissionMapWrapper.getLevel()).add(permissionMapWrapper);
        }
        // Type order comes from the cached available types; if that collection is null the rows
        // stay in filter order.
        if (availableProtectedObjectTypes == null)
            availableProtectedObjectTypes = getAvailableProtectedObjectTypes();
        if (availableProtectedObjectTypes != null) {

            List<PermissionMapWrapper> sortedPermissionMapWrappers = new ArrayList<PermissionMapWrapper>();
            // Rows are emitted type by type in available-type order and, within a type, level by
            // level in PermissionLevel declaration order. Rows whose type is not among the
            // available types, or whose level string is not the id of a PermissionLevel value, are
            // dropped. For example, with types X then Y, rows A (X, EDIT id), B (Y, VIEWALL id), C
            // (X, VIEWALL id), and VIEWALL declared before EDIT, the result is C, A, B.
            for (ProtectedObjectType protectedObjectType : availableProtectedObjectTypes) {
                String protectedObjectName = protectedObjectType.getName();
                if (permissionSortedMap.containsKey(protectedObjectName)) {
                    for (PermissionLevel permissionLevel : PermissionLevel.values()) {
                        List<PermissionMapWrapper> currentPemsissionMapWrappers = permissionSortedMap.get(
                                protectedObjectName).get(permissionLevel.getId());
                        if (currentPemsissionMapWrappers != null && currentPemsissionMapWrappers.size() > 0) {
                            for (PermissionMapWrapper currentPemsissionMapWrapper : currentPemsissionMapWrappers) {
                                sortedPermissionMapWrappers.add(currentPemsissionMapWrapper);
                            }
                        }
                    }
                }
            }

            // The sorted rows replace the filtered ones in the same list instance.
            filteredPermissions.clear();
            filteredPermissions.addAll(sortedPermissionMapWrappers);
            return filteredPermissions;
        }
        return filteredPermissions;
    }

    /**
     * Builds one entry per available protected object type with an access type for each level
     * column, hangs those entries under module rows, and returns the module rows; the per-type
     * entries are reachable only as their children. The permissions argument is passed on to
     * resolveAccessType.
     */
    protected List<PermissionMapEntry> getAggregatedPermissionList(Collection<PermissionMapWrapper> permissions) {
        // Types are those matching the entity's external flag, in the order the wrapper metadata
        // service returns.
        Collection<ProtectedObjectType> allProtectedObjectTypes = protectedObjectTypeWrapperMetadataService.orderProtectedObjectTypes(permissionsMetadataService.findAll(
                getObject().isExternal()).values());
        List<PermissionMapEntry> aggregatedPermissions = new ArrayList<PermissionMapEntry>(allProtectedObjectTypes.size());

        // Reset on every call, so module rows from an earlier build are discarded.
        aggregatedModulesPermission = new ArrayList<PermissionMapEntry>();

        List<String> allProtectedModulesNames = protectedObjectTypeWrapperMetadataService.orderProtectedObjectTypesNames(permissionsMetadataService.getAllProtectedModulesNames());
        // One module row per module name, in the service's order, and only for modules that list
        // at least one available type; the break stops at the first match so a module never gets
        // two rows.
        for (String moduleName : allProtectedModulesNames) {
            for (ProtectedObjectType supportedType : allProtectedObjectTypes) {
                List<ProtectedObjectType> moduleProtectedObjectTypeList = ((ModulePermissionsDefinition) permissionsMetadataService
                        .getAllProtectedModules().get(moduleName)).getProtectedTypes();
                if (!moduleProtectedObjectTypeList.isEmpty() && moduleProtectedObjectTypeList.contains(supportedType)) {
                    PermissionMapEntry permissionMapEntry = new PermissionMapEntry();
                    permissionMapEntry.setProtectedObject(moduleName);
                    aggregatedModulesPermission.add(permissionMapEntry);
                    break;
                }
            }

        }

        // Converter built from the application's converter locator and the session locale, so
        // PropertyResolver can set the access type onto the entry property.
        PropertyResolverConverter propertyResolverConverter = new PropertyResolverConverter(((SRMApplication) SRMApplication
                .get()).getConverterLocator(), Session.get().getLocale());

        List<Enum<? extends IPermissionLevel>> permissionLevelsForAllProtectedObjectTypes = getAggregatedPermissionLevelsForAllProtectedObjectTypes();
        // Level ids that share the merged createInitiate and editParticipatetask columns.
        List<String> createInitiatePermissionLevelList = Arrays.asList(new String[]{
                PermissionLevel.CREATE.getId(), PermissionLevel.INITIATE.getId()});
        List<String> editParticipateTaskPermissionLevelList = Arrays.asList(new String[]{
                PermissionLevel.EDIT.getId(), PermissionLevel.PARTICIPATETASK.getId()});

        for (ProtectedObjectType protectedObjectType : allProtectedObjectTypes) {
            PermissionMapEntry entry = new PermissionMapEntry();

            entry.setProtectedObject(protectedObjectType.getName());
            // The external flag is kept on the entry so the module assembly below only matches
            // types with the same flag.
            entry.setExternal(getObject().isExternal());

            // Running combined access type for all non-standard levels, which share the single
            // special column.
            PermissionMapAccessType accessTypeForSpecial = null;
            for (Enum<? extends IPermissionLevel> permissionLevel : permissionLevelsForAllProtectedObjectTypes) {
                boolean isStandardPermissionLevel = Arrays.asList(PermissionLevel.values()).contains(permissionLevel);
                // A level the type does not support yields NO_AVAILABLE_PERMISSIONS without asking
                // the subclass.
                PermissionMapAccessType currentAccessType = protectedObjectType.getPermissionLevels().contains(
                        permissionLevel) ? resolveAccessType(permissions, protectedObjectType, permissionLevel)
                        : PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS;

                if (!isStandardPermissionLevel) {

                    // figure out which permission access type higher for special permission column
                    if (accessTypeForSpecial == null) {
                        accessTypeForSpecial = currentAccessType;
                    } else {
                        // The running special value is replaced when it is FULL_ACCESS and the new
                        // one is RESTRICTED_ACCESS, when it is NO_ACCESS and the new one is
                        // anything but NO_AVAILABLE_PERMISSIONS, or whenever it is
                        // NO_AVAILABLE_PERMISSIONS. For example FULL_ACCESS, then
                        // RESTRICTED_ACCESS, then NO_ACCESS leaves RESTRICTED_ACCESS, while
                        // NO_ACCESS followed by FULL_ACCESS leaves FULL_ACCESS.
                        if (accessTypeForSpecial.equals(PermissionMapAccessType.FULL_ACCESS)
                                && currentAccessType.equals(PermissionMapAccessType.RESTRICTED_ACCESS)
                                || accessTypeForSpecial.equals(PermissionMapAccessType.NO_ACCESS)
                                && !currentAccessType.equals(PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS)
                                || accessTypeForSpecial.equals(PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS)) {
                            accessTypeForSpecial = currentAccessType;
                        }
                    }
                }

                // Only supported levels write a property, so unsupported standard columns keep the
                // entry's initial value, while unsupported special levels still feed the running
                // special value above.
                if (protectedObjectType.getPermissionLevels().contains(permissionLevel)) {

                    String currPermLevel = ((IPermissionLevel) permissionLevel).getId();

                    // CREATE and INITIATE map to createInitiate, EDIT and PARTICIPATETASK to
                    // editParticipatetask, and any other level uses its own id as the property
                    // name.
                    String level = createInitiatePermissionLevelList.contains(currPermLevel) ? PERMISSION_LEVEL_CREATE_INITIATE
                            : editParticipateTaskPermissionLevelList.contains(currPermLevel) ? PERMISSION_LEVEL_EDIT_PARTICIPATE_TASK
                            : currPermLevel;

                    // Standard levels write their own access type; non-standard ones write the
                    // running combined value to special, so after the loop special holds the
                    // combination of all special levels seen up to the last supported one.
                    PropertyResolver.setValue(isStandardPermissionLevel ? level : "special", entry,
                            isStandardPermissionLevel ? currentAccessType : accessTypeForSpecial,
                            propertyResolverConverter);
                }
            }
            // Every available type gets an entry, even when it supports no level and no property
            // was written.
            aggregatedPermissions.add(entry);

        }

        // Modules are copied into a TreeMap so they are visited in key order.
        TreeMap allProtectedmodules = new TreeMap();
        allProtectedmodules.putAll(permissionsMetadataService.getAllProtectedModules());
        // Each type entry is attached under the module row whose name getProtectedModule returns
        // for that type, once for every module definition holding a type with the same name and
        // external flag.
        for (PermissionMapEntry permissionMapEntry : aggregatedPermissions) {
            for (Iterator<ModulePermissionsDefinition> iterator = allProtectedmodules.values().iterator(); iterator
                    .hasNext(); ) {
                List<ProtectedObjectType> moduleProtectedObjectTypes = iterator.next().getProtectedTypes();
                for (ProtectedObjectType protectedObjectType : moduleProtectedObjectTypes) {
                    if (protectedObjectType.getName().equals(permissionMapEntry.getProtectedObject())
                            && protectedObjectType.isExternal() == permissionMapEntry.isExternal()) {
                        for (PermissionMapEntry moduleEntry : aggregatedModulesPermission) {
                            if (moduleEntry.getProtectedObject().equals(
                                    permissionsMetadataService.getProtectedModule(protectedObjectType.getName()))) {
                                moduleEntry.getChildren().add(permissionMapEntry);
                            }
                        }
                    }
                }
            }
        }

        return aggregatedModulesPermission;
    }

    /**
     * Union of the levels of all merged types, without duplicates, in first-appearance order; both
     * the tree's column ids and the per-entry level loop follow this order.
     */
    protected List<Enum<? extends IPermissionLevel>> getAggregatedPermissionLevelsForAllProtectedObjectTypes() {
        List<ProtectedObjectType> allProtectedObjectTypes = permissionsMetadataService.getMergedTypes();
        List<Enum<? extends IPermissionLevel>> permissionLevelList = new ArrayList<Enum<? extends IPermissionLevel>>();

        for (ProtectedObjectType type : allProtectedObjectTypes) {
            for (Enum<? extends IPermissionLevel> level : type.getPermissionLevels()) {
                if (!permissionLevelList.contains(level)) {
                    permissionLevelList.add(level);
                }
            }
        }

        return permissionLevelList;
    }

    /**
     * @param permissionsMetadataService the permissionsMetadataService to set
     */
    public void setPermissionsMetadataService(IPermissionsMetadataService permissionsMetadataService) {
        this.permissionsMetadataService = permissionsMetadataService;
    }

    /**
     * Hook for a double-clicked cell of a type row in the tree; the base version only arranges for
     * the next rebuild to reload the full list, and subclasses may add more.
     */
    protected void onIconicGridCellDblClick(Object gridRowObject, String fieldName) {
        applyPlainFiltersOnInit = true;

    }

    protected CGrid getCFilteredPermissionsViewGrid() {
        return cFilteredPermissionsViewGrid;
    }

    /**
     * Needs permissionLevels to exist, which initFilteredPermissionsViewItems ensures before it
     * calls initFilterItems. On the first call with available types it picks the first type and
     * loads its levels; later calls reuse them.
     */
    protected List<PermissionTypesWraper> getAvailablePermissionTypesList() {
        Collection<ProtectedObjectType> availableProtectedObjectTypes = getAvailableProtectedObjectTypes();
        if (availableProtectedObjectTypes != null && availableProtectedObjectTypes.size() > 0
                && protectedObjectType == null) {
            protectedObjectType = availableProtectedObjectTypes.iterator().next();

            permissionLevels.clear();
            // Replaces, rather than extends, the filter levels with those of the chosen type.
            permissionLevels.addAll(protectedObjectType.getPermissionLevels());
        }
        List<PermissionTypesWraper> permissionTypesWrapers = new ArrayList<PermissionTypesWraper>();
        // The first choice wraps a null level, which prints as ANY.
        permissionTypesWrapers.add(new PermissionTypesWraper(null));
        for (Enum<? extends IPermissionLevel> permissionLevel : permissionLevels) {
            permissionTypesWrapers.add(new PermissionTypesWraper(permissionLevel));
        }
        return permissionTypesWrapers;
    }

    /**
     * Cached on first call, so the entity's external flag is read only once per tab instance.
     */
    public Collection<ProtectedObjectType> getAvailableProtectedObjectTypes() {
        if (availableProtectedObjectTypes == null)
            availableProtectedObjectTypes = permissionsMetadataService.findAll(getObject().isExternal()).values();
        return availableProtectedObjectTypes;
    }

    /**
     * Called only for levels the given type supports; the returned value is shown in that tree
     * cell.
     */
    protected abstract PermissionMapAccessType resolveAccessType(Collection<PermissionMapWrapper> permissions,
                                                                 ProtectedObjectType protectedObjectType, Enum<? extends IPermissionLevel> permissionLevel);

    /**
     * Adds the filter controls; runs on every authorized rebuild, before the list is reloaded.
     */
    protected abstract void initFilterItems(final CMAutoControlsContainer<CMControl> transparentContainer);

    /**
     * Plain filter applied by applyFilter to every permission shown in the list.
     */
    protected abstract Boolean isPermissionSatisfyPlainViewFilter(Permission permission);

    /**
     * Called last in each authorized build, after both grids exist.
     */
    protected abstract void initViewGridPermissions();

    /**
     * Wraps a Permission Level; a null level stands for any level
     */
    protected static class PermissionTypesWraper {

        /**
         * Null stands for any level.
         */
        private Enum<? extends IPermissionLevel> permissionLevel;

        PermissionTypesWraper(Enum<? extends IPermissionLevel> permissionLevel) {
            this.permissionLevel = permissionLevel;
        }

        public Enum<? extends IPermissionLevel> getPermissionLevel() {
            return permissionLevel;
        }

        @Override
        public String toString() {
            return permissionLevel != null ? permissionLevel.toString() : "ANY";
        }

        /**
         * Two wrappers are equal when both levels are null or the levels are equal; a wrapper
         * never equals an object of another type.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj instanceof PermissionTypesWraper) {
                PermissionTypesWraper anotherWraper = (PermissionTypesWraper) obj;
                Enum<? extends IPermissionLevel> thisPermissionLevel = this.getPermissionLevel();
                Enum<? extends IPermissionLevel> anotherPermissionLevel = anotherWraper.getPermissionLevel();
                if (thisPermissionLevel == null && anotherPermissionLevel == null) {
                    return true;
                } else if (thisPermissionLevel != null && thisPermissionLevel.equals(anotherPermissionLevel)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * After a save, the next rebuild reloads the list from the saved entity.
     */
    @Override
    public void onAfterSave() {
        super.onAfterSave();
        applyPlainFiltersOnInit = true;
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // infoLable is null until the first authorized build, so the check avoids touching a label
        // that was never created.
        if (infoLable != null && getFormPanel().isChanged()) {
            infoLable.setState(CControl.ControlState.ACTIVE);
        }
    }

    /**
     * @param permissionService the permissionService to set
     */
    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    /**
     * Wrapper for View Permission List row
     */
    protected static class PermissionMapWrapper {
        /**
         * Group name, or ACCOUNT_SPECIFIC for an account's own permissions.
         */
        private String grantedBy;
        private String restrictionStringPresentation;

        private boolean active;
        private boolean revoke;

        private String protectedObjectType;
        private String level;

        private Permission permission;

        /**
         * All display values are copied from the permission at construction, so later changes to
         * the Permission show only after a new wrapper is built.
         */
        public PermissionMapWrapper(Permission permission, String grantedBy, boolean externalEntity,
                                    PermissionService permissionService, IPermissionsMetadataService permissionsMetadataService) {
            this.grantedBy = grantedBy;

            this.permission = permission;

            StringBuilder sb = new StringBuilder();
            // Restriction details are joined with a comma and a space, and dropping the last two
            // characters removes the trailing separator: details a and b give a, b, which becomes
            // a, b. With no restrictions the text stays null.
            for (Restriction restriction : permission.getRestrictions()) {
                RestrictionWrapper restrictionWrapper = new RestrictionWrapper(restriction,
                        permissionsMetadataService, externalEntity);

                sb.append(restrictionWrapper.getDetails() + ", ");
            }

            String restrictions = null;
            if (!sb.toString().isEmpty()) {
                restrictions = sb.substring(0, sb.length() - 2);
            }

            this.restrictionStringPresentation = restrictions;
            this.active = permission.isActive();
            this.revoke = permission.isRevoke();
            this.protectedObjectType = permission.getProtectedObjectType();
            this.level = permission.getLevel();
        }

        public boolean isActive() {
            return active;
        }

        public boolean isRevoke() {
            return revoke;
        }

        public String getProtectedObjectType() {
            return protectedObjectType;
        }

        public String getLevel() {
            return level;
        }

        /**
         * The list grid is configured with the column names protectedObjectType, level, active,
         * revoke and restrictions, which match these getters, so renaming one breaks its column.
         */
        public String getRestrictions() {
            return restrictionStringPresentation;
        }

        public String getGrantedBy() {
            return grantedBy;
        }

        public Permission getPermission() {
            return permission;
        }
    }

    private List<String> sortPermissionLevels(List<String> permissionLevelIdList) {
        String[] sortedPermissionLevelIdList = new String[permissionLevelIdList.size()];

        if (sortedPermissionLevelIdList.length == 9) {
            sortedPermissionLevelIdList[0] = PermissionLevel.VIEWASSIGNED.getId();
            sortedPermissionLevelIdList[1] = PermissionLevel.VIEWKEY.getId();
            sortedPermissionLevelIdList[2] = PermissionLevel.VIEWALL.getId();
            sortedPermissionLevelIdList[3] = PermissionLevel.CREATE.getId();
            sortedPermissionLevelIdList[4] = PermissionLevel.EDIT.getId();
            sortedPermissionLevelIdList[5] = PermissionLevel.DELETE.getId();
            sortedPermissionLevelIdList[6] = PermissionLevel.VIEWDELETED.getId();

            return Arrays.asList(sortedPermissionLevelIdList);
        }

        return permissionLevelIdList;
    }

    /**
     * Wraps the entity's own permissions whose type name equals the argument; the HashSet gives no
     * order, which applyFilter imposes afterwards.
     */
    protected Collection<PermissionMapWrapper> getFilteredPermissionForObject(String protectedObjectType) {

        Collection<PermissionMapWrapper> filteredPermission = new HashSet<PermissionMapWrapper>();
        Collection<Permission> permissions = getObject().getPermissions();
        for (Permission permission : permissions) {
            if (permission.getProtectedObjectType().equals(protectedObjectType)) {
                // The grantor text matches refreshPermissions, so rows from both sources compare
                // the same way by grantedBy.
                if (getObject() instanceof AccountGroup) {

                    filteredPermission.add(new PermissionMapWrapper(permission,
                            ((AccountGroup) getObject()).getName(), getObject().isExternal(), permissionService,
                            permissionsMetadataService));
                } else {
                    filteredPermission.add(new PermissionMapWrapper(permission, ACCOUNT_SPECIFIC, getObject()
                            .isExternal(), permissionService, permissionsMetadataService));
                }
            }
        }
        return filteredPermission;

    }

    /**
     * The tree's nesting comes from the children property that getAggregatedPermissionList fills
     * on module rows.
     */
    private ObjectDataSource getGridDataSource(List<PermissionMapEntry> aggregatedModulesPermission) {
        return new ObjectDataSource(ObjectDataConverter.createObjectData(aggregatedModulesPermission,
                getGridVisibleColumns(), "children"));
    }

    /**
     * The same array drives both the data source and the visible columns, so the two stay in step;
     * each name is read as a PermissionMapEntry property.
     */
    private String[] getGridVisibleColumns() {
        return new String[]{"protectedObject", "viewassigned", "viewkey", "viewall", "createInitiate",
                "editParticipatetask", "viewworkflowdata", "delete", "viewdeleted"};
    }

    /**
     * Rebuilds the shared list from the entity's current permissions without the plain filter or
     * ordering. getPermissions is cast to a Set, so it must return one.
     */
    private void refreshPermissions(A object) {

        List<PermissionMapWrapper> allPermissionMapWrappers = new ArrayList<PermissionMapWrapper>();

        // For a group every row gets the group name as grantor.
        if (getObject() instanceof AccountGroup) {
            for (Permission addedPermission : (java.util.Set<Permission>) object.getPermissions()) {
                PermissionMapWrapper newPermissionWrapper = new PermissionMapWrapper(addedPermission,
                        ((AccountGroup) object).getName(), getObject().isExternal(), permissionService,
                        permissionsMetadataService);
                allPermissionMapWrappers.add(newPermissionWrapper);
            }
        } else {
            for (Permission addedPermission : (java.util.Set<Permission>) object.getPermissions()) {
                PermissionMapWrapper newPermissionWrapper = new PermissionMapWrapper(addedPermission,
                        ACCOUNT_SPECIFIC, getObject().isExternal(), permissionService, permissionsMetadataService);
                allPermissionMapWrappers.add(newPermissionWrapper);
            }

            // For an account, group-granted rows already in the list are kept, since the account's
            // own permission set does not hold them; they are read before the list is cleared,
            // which is why the rows are collected in a separate list first.
            for (PermissionMapWrapper entry : filteredPermissions) {
                if (!entry.getGrantedBy().equals(ACCOUNT_SPECIFIC)) {
                    allPermissionMapWrappers.add(entry);
                }
            }
        }
        filteredPermissions.clear();
        filteredPermissions.addAll(allPermissionMapWrappers);
    }

    /**
     * Cancel re-derives the list from the entity as it now stands.
     */
    @Override
    public void onCancel() {
        refreshPermissions(getObject());
    }

    /**
     * Replaces the autowired value handed to later edit boxes.
     */
    public void setReportRegistryUtil(IReportRegistryUtil reportRegistryUtil) {
        this.reportRegistryUtil = reportRegistryUtil;
    }

    /**
     * Stores the loader in affectedObjectDropDownLoader, which later edit boxes receive.
     */
    public void setTypeBasedRestrictionServiceUtil(IAffectedObjectDropDownLoader typeBasedRestrictionServiceUtil) {
        affectedObjectDropDownLoader = typeBasedRestrictionServiceUtil;
    }
}
