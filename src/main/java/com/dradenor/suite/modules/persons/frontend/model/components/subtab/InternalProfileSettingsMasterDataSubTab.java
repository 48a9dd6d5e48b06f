/*
 * Shows the responsibility area types held by an InternalProfileSettings object in a non-sortable
 * grid and lets the user add, edit and remove them. initControlContainer builds a DSGrid over a
 * sorted snapshot of getObject().getAreaTypes(). Add and edit open a ResponsibilityAreaTypeSubBox
 * whose AddCommand or UpdateCommand writes into that same collection. Removal records the type's
 * id-class pair on the form panel and then drops it from the collection. Each change ends in
 * updateGrid, which rebuilds the grid's data source from the collection, so that collection is the
 * state every path shares.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel.InternalProfileSettingsFormPanel;
import com.dradenor.suite.modules.resparea.domain.InternalProfileSettings;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;
import com.dradenor.suite.modules.resparea.service.IResponsibilityTypeService;
import com.dradenor.suite.modules.resparea.util.ResponsibilityAreaUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Sub tab for internal profile settings grid.
 *
 */
public class InternalProfileSettingsMasterDataSubTab extends AbstractDomainObjectSubTab<InternalProfileSettings> {

    /**
     * The same names feed both the grid columns in getVisibleGridColumns and the values
     * ObjectDataConverter extracts, so an entry added here shows up in both.
     */
    private static final String[] VISIBLE_COLUMNS = new String[]{"title", "restrictedUse",
            "multiSupplierType", "multiCategoryType", "multiOrganizationType", "multiRegionType",
            "active"};

    /**
     * Prefix given to PrefixCaptionMapper for the grid's column captions.
     */
    private static final String PREFIX = "simpleTableColumn.responsibility.area.type.";

    /**
     * Label key handed to the sub box when a new type is being created; the edit key below is used
     * when an existing row is opened.
     */
    protected static final String SUBTAB_RESPONSIBLE_AREA_TYPE_NEW = "subtab.responsible.area.type.new";

    protected static final String SUBTAB_RESPONSIBLE_AREA_TYPE_EDIT = "subtab.responsible.area.type.edit";

    private Set<ResponsibilityAreaType> typeList;
    private IResponsibilityTypeService typeService;

    @Operator(value = ResponsibilityAreaType.class)
    private Loader<ResponsibilityAreaType> responsibilityAreaTypeLoader;

    @Operator(value = ResponsibilityAreaType.class)
    private Persister<ResponsibilityAreaType> responsibilityAreaTypePersister;

    @Operator(value = InternalProfileSettings.class)
    private Persister<InternalProfileSettings> internalProfileSettingsPersister;

    @Autowired
    private ResponsibilityAreaUtil responsibilityAreaUtil;

    /**
     * dsGrid holds the data source and the row selection the commands read; typeGrid is the
     * control that renders it.
     */
    private DSGrid dsGrid;

    private CGrid typeGrid;

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Runs after the superclass init so the controls built in initControlContainer already
        // exist when their visibility is adjusted.
        processControlsVisibilityAccordingToPermissions();
    }

    @Override
    protected IDomainObject getRelatedObject() {
        return getObject();
    }

    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> mainContainer = new CSingleColumnLayoutImpl();
        setControlContainer(mainContainer);
        dsGrid = new DSGrid(false, null, createObjectDataSource());
        dsGrid.setSortable(false);
        dsGrid.setVisibleColumns(getVisibleGridColumns());
        dsGrid.setCaptionMapper(new PrefixCaptionMapper(PREFIX));
        dsGrid.setBottomMenu(createGridMenu());
        typeGrid = new CGridImpl();
        typeGrid.setObjectToModel(dsGrid);
        // The holder is bound to the live area type collection of the edited settings object, not
        // to the sorted copy shown in the grid.
        typeGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getAreaTypes(), ""));
        ControlUtility.addRenderingBehavior((CControl) typeGrid, new BaseAttributeModifier("vertScroll", true));
        // Double-clicking a row runs the same command as the Edit menu item, acting on the
        // selected row.
        dsGrid.setRowDoubleClickable(new Action(getUpdateCommand(this)));
        dsGrid.setEnabledColumnsReordering(false);
        dsGrid.setTreeMode(false);
        dsGrid.setSortable(false);
        // Refresh happens only after all grid options are set, so the first render uses them.
        dsGrid.refresh();
        mainContainer.addControl(typeGrid);
        // The sub tab starts in VIEW mode.
        setBoxMode(BoxMode.VIEW);
    }

    /**
     * Builds one column per VISIBLE_COLUMNS entry, in array order, each reading the property of
     * the same name.
     */
    private List<IDSGridColumn> getVisibleGridColumns() {
        final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        for (String column : VISIBLE_COLUMNS) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        return visibleGridColumns;
    }

    /**
     * The data source wraps a sorted copy, so later changes to the collection only appear once
     * updateGrid builds a new source.
     */
    private ObjectDataSource createObjectDataSource() {
        IObjectData objectData = ObjectDataConverter.createObjectData(getSortedTypes(), VISIBLE_COLUMNS);
        return new ObjectDataSource(objectData);
    }

    private Menu createGridMenu() {
        final Menu gridBottomMenu = new Menu();
        // Keeps a reference to the sub tab because inside the anonymous commands below this refers
        // to the command.
        final InternalProfileSettingsMasterDataSubTab parent = this;
        ClickableMenuItem addItem = new ClickableMenuItem("subtab.person.config.responsible.area.type.add",
                new ICommand() {
                    public void execute() {
                        // The new type is not in the collection yet; it is added only when the sub
                        // box runs the AddCommand.
                        ResponsibilityAreaType type = new ResponsibilityAreaType();
                        ResponsibilityAreaTypeSubBox subBox = new ResponsibilityAreaTypeSubBox(parent, getObject(),
                                type, createAddCommand(type), false, SUBTAB_RESPONSIBLE_AREA_TYPE_NEW);
                        subBox.show(getFormPanel());
                    }
                }, false);
        // Enablement is computed once when the menu is built, from class-level permission for
        // ResponsibilityAreaType.
        addItem.setEnabled(isEditPermissionsGranted());
        gridBottomMenu.addMenuItem(addItem);

        ClickableMenuItem editItem = new ClickableMenuItem("subtab.person.config.responsible.area.type.edit",
                getUpdateCommand(parent), false);
        editItem.setEnabled(isEditPermissionsGranted());
        gridBottomMenu.addMenuItem(editItem);

        ClickableMenuItem deleteItem = new ClickableMenuItem("subtab.person.config.responsible.area.type.remove",
                new ICommand() {
                    public void execute() {
                        // Only the first selected row is used; with no selection the command does
                        // nothing.
                        if (dsGrid.getSelectedRows() != null && dsGrid.getSelectedRows().size() > 0) {
                            isDeletePermissionsGranted((ResponsibilityAreaType) dsGrid.getSelectedRows()
                                    .get(0).getObject());
                            ResponsibilityAreaType removedType = (ResponsibilityAreaType) dsGrid
                                    .getSelectedRows().get(0).getObject();
                            showDeletionConfirmDialog(removedType);
                        }
                    }
                }, false);
        deleteItem.setEnabled(isDeletePermissionsGranted());
        gridBottomMenu.addMenuItem(deleteItem);
        return gridBottomMenu;
    }

    /**
     * Runs the per-object EDIT check on the first selected type, then opens the sub box with an
     * UpdateCommand for it. The boolean argument is true when typeService counts at least one use
     * of the type, e.g. a count of 2 passes true and 0 passes false.
     */
    private ICommand getUpdateCommand(final InternalProfileSettingsMasterDataSubTab parent) {
        return new ICommand() {
            public void execute() {
                if (dsGrid.getSelectedRows() != null && dsGrid.getSelectedRows().size() > 0) {
                    isEditPermissionsGranted((ResponsibilityAreaType) dsGrid.getSelectedRows()
                            .get(0).getObject());
                    ResponsibilityAreaType editType = (ResponsibilityAreaType) dsGrid.getSelectedRows()
                            .get(0).getObject();
                    ResponsibilityAreaTypeSubBox subBox = new ResponsibilityAreaTypeSubBox(parent, getObject(),
                            editType, createUpdateCommand(editType), typeService.countUsedType(editType) > 0,
                            SUBTAB_RESPONSIBLE_AREA_TYPE_EDIT);
                    subBox.show(getFormPanel());
                }
            }
        };
    }

    /**
     * Class-level checks for the current user, used to enable the menu items.
     */
    private boolean isEditPermissionsGranted() {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, ResponsibilityAreaType.class);
    }

    private boolean isDeletePermissionsGranted() {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE,
                ResponsibilityAreaType.class);
    }

    /**
     * Object-level check through responsibilityAreaUtil on the type's id-class pair, run before
     * the sub box or dialog opens.
     */
    private void isEditPermissionsGranted(final ResponsibilityAreaType type) {
        responsibilityAreaUtil.checkPermissionsForObject(type.toIdClassPair(), PermissionLevel.EDIT);
    }

    private void isDeletePermissionsGranted(final ResponsibilityAreaType type) {
        responsibilityAreaUtil.checkPermissionsForObject(type.toIdClassPair(), PermissionLevel.DELETE);
    }

    private void updateGrid() {
        // Marks the model changed, swaps in a source built from the current collection, and clears
        // the selection so the commands do not act on a row from the old source.
        typeGrid.setModelChanged(true);
        dsGrid.setDataSource(createObjectDataSource());
        dsGrid.clearSelectedRows();
        dsGrid.refresh();
    }

    /**
     * Protected factory for the command the sub box runs on save; the update variant below works
     * the same way.
     */
    protected AddCommand createAddCommand(ResponsibilityAreaType type) {
        return new AddCommand(type);
    }

    protected UpdateCommand createUpdateCommand(ResponsibilityAreaType type) {
        return new UpdateCommand(type);
    }

    /**
     * Runs when a new type is confirmed in the sub box.
     */
    public class AddCommand implements ICommand {

        private ResponsibilityAreaType type;

        private AddCommand(ResponsibilityAreaType type) {
            this.type = type;
        }

        public void execute() {
            // The service check receives the results of copy() rather than the live settings
            // object and type.
            typeService.checkPermissionsForNewUnsavedType(getObject().copy(),
                    (ResponsibilityAreaType)type.copy());
            // The contains guard keeps a repeated execution for the same type from adding it
            // twice, as judged by the collection's contains.
            if (!getObject().getAreaTypes().contains(type)) {
                getObject().getAreaTypes().add(type);
            }
            updateGrid();
        }
    }

    public class UpdateCommand implements ICommand {

        private ResponsibilityAreaType type;

        private UpdateCommand(ResponsibilityAreaType type) {
            this.type = type;
        }

        public void execute() {
            // Every update stamps the change date with the current time before the grid is
            // rebuilt.
            type.setChangeDate(new Date());
            if (!getObject().getAreaTypes().contains(type)) {
                getObject().getAreaTypes().add(type);
            }
            updateGrid();
        }
    }

    private void showDeletionConfirmDialog(final ResponsibilityAreaType removedType) {
        // The usage count picks the message: for a count of 3 the dialog uses the usage text with
        // 3 substituted; for 0 it uses the plain deletion text.
        Long usedCount = typeService.countUsedType(removedType);
        TranslatableLabel label = null;
        if (usedCount > 0) {
            label = new TranslatableLabel("formPanel.responsibility.type.dialog.remove.content").
                    setSubstitutor(new SimpleSubstitutor(new Object[]{usedCount}));
        } else {
            label = new TranslatableLabel("message.approveDeletion.content");
        }
        final ConfirmationDialog deletionDialog = new ConfirmationDialog(
                new TranslatableLabel("message.approveDeletion.title"), label);
        deletionDialog.getApproveButton().setOnClickCommand(new ICommand() {
            // On approval the id-class pair is queued on the form panel, which must be an
            // InternalProfileSettingsFormPanel for the cast to hold, then the type leaves the
            // collection and the grid is rebuilt.
            public void execute() {
                ((InternalProfileSettingsFormPanel) getFormPanel()).getTypesForDeletion()
                        .add(removedType.toIdClassPair());
                getObject().getAreaTypes().remove(removedType);
                updateGrid();
            }
        });
        // Nothing changes until the user approves in this modal dialog.
        getFormPanel().getMainFrame().showModalDialog(deletionDialog);
    }

    /**
     * Returns sorted list of responsibility area types.
     *
     * @return sorted list
     */
    private List<ResponsibilityAreaType> getSortedTypes() {
        // Sorting a new list leaves the order of the object's own collection unchanged; the
        // comparator sorts in ascending order.
        List<ResponsibilityAreaType> areaTypes = new ArrayList<ResponsibilityAreaType>();
        areaTypes.addAll(getObject().getAreaTypes());
        Collections.sort(areaTypes, new StringRepresentableAscComparator());
        return areaTypes;
    }

    @Required
    public void setTypeService(IResponsibilityTypeService typeService) {
        this.typeService = typeService;
    }

}
