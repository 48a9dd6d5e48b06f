/*
 * Shows the supplier types in a one-column grid on a settings sub-tab, with a bottom menu to add,
 * edit, remove and reorder them. When the control container is set up, the grid model is built,
 * its menu is attached and all types are loaded from the service, sorted. Each menu command works
 * on a copy of the grid's object collection and then passes it to updateGripModel, which swaps in
 * the collection, refreshes it and flags the grid control as changed. Add and edit go through a
 * modal panel that shares the entity with this sub-tab's current object, so the save commands read
 * it back with getObject(). Cancel returns to view mode and reloads from the service, which drops
 * every change made only in the grid.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.frontend.model.mainframe.content.modalpanel.SupplierTypeModalPanel;
import com.dradenor.suite.modules.md.services.ISupplierTypeService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;

public class SupplierSettingsMasterDataSubTab extends AbstractBasicEntitySubTab<SupplierTypeEntity> {

    // Tells whether a type with the given name (ignoring case) is already in the grid.
    private class SupplierTypeExistChecker implements IEvaluator<String, Boolean> {

        @Override
        public Boolean evaluate(final String type) {
            // The check runs against the grid's current collection, so types that have been added
            // but not yet persisted count as existing.
            final ArrayList<SupplierTypeEntity> supplierTypeEntities = new ArrayList<>(gridDataModel.getObjectCollection());

            final SupplierTypeEntity supplierType = (SupplierTypeEntity) CollectionUtils.find(supplierTypeEntities, new Predicate() {
                @Override
                public boolean evaluate(final Object object) {
                    return ((SupplierTypeEntity) object).getMultiEntityType().getType().equalsIgnoreCase(type);
                }
            });
            // CollectionUtils.find returns null when no element matches, so a non-null result
            // means the name is taken.
            if (supplierType != null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Property names of the only column shown; its caption comes from the prefix caption mapper
     * passed in getGridModel.
     */
    private static final String[] VISIBLE_COLUMNS = new String[]{"mlTypeName"};

    /**
     * Built in getGridModel and shared by every menu command and by the name checker; it stays
     * null until initControlContainer has run.
     */
    private SimpleCollectionGrid<SupplierTypeEntity> gridDataModel;

    /**
     * Injected by Spring; it must be set before initControlContainer, which loads the types
     * through it.
     */
    @Autowired
    private ISupplierTypeService supplierTypeService;

    /**
     * Kept so updateGripModel can flag the control as changed after each edit made in the grid.
     */
    private CGrid supplierTypesGrid;

    public SupplierSettingsMasterDataSubTab() {
        super(new TranslatableLabel("subtab.supplier.settings.masterdata"));
    }

    @Override
    protected void initControlContainer() {
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);

        final CMTransparentLayout<CMControl> transparentLayout = new CTransparentLayoutImpl();
        transparentLayout.setLabelKey("formPanel.supplier.settings.title");
        controlsContainer.addControl(transparentLayout);

        final CMChapter<CMControl> typesChapter = (CMChapter) new CChapterImpl();

        transparentLayout.addControl(typesChapter);

        // The grid is built last; building it creates gridDataModel, which the menu commands and
        // the checker read later.
        supplierTypesGrid = constructSupplierTypesGrid();
        typesChapter.addControl(supplierTypesGrid);
    }

    private CGrid constructSupplierTypesGrid() {
        final CGrid supplierTypeGrid = new CGridImpl();
        supplierTypeGrid.setObjectToModel(getGridModel());
        supplierTypeGrid.setLabelKey("formPanel.supplier.availableTypes.chapterTitle");
        return supplierTypeGrid;
    }

    private IGrid getGridModel() {
        // gridDataModel must be assigned before createBottomMenu, which attaches the menu to it,
        // and before loadTypesIntoGridModel fills it.
        gridDataModel = new SimpleCollectionGrid<>(VISIBLE_COLUMNS, new ArrayList<SupplierTypeEntity>(), new PrefixCaptionMapper("simpleTableColumn.supplier.settings."));
        createBottomMenu();
        loadTypesIntoGridModel();
        return gridDataModel;
    }

    private void loadTypesIntoGridModel() {
        final List<SupplierTypeEntity> originalSupplierTypes = supplierTypeService.loadAllSupplierTypes();
        // Sorts in place with the entity's natural ordering, so the list the service returns has
        // to be modifiable.
        Collections.sort(originalSupplierTypes);

        gridDataModel.setObjectCollection(originalSupplierTypes);
        // Unlike updateGripModel, this does not flag the grid as changed, because the data now
        // matches the service.
        gridDataModel.refresh();
    }

    @Override
    protected List<IButton> createBoxButtons() {
        final List<IButton> boxButtons = super.createBoxButtons();
        // Only Cancel buttons are rewired; the other box buttons keep the behaviour given by the
        // base class.
        for (final IButton boxButton : boxButtons) {
            if (boxButton instanceof CancelToolbarButton) {
                CancelToolbarButton.class.cast(boxButton).setOnClickCommand(new ICommand() {
                    @Override
                    public void execute() {
                        // Switches back to view mode and reloads from the service, which throws
                        // away adds, edits, removals and reorderings held only in the grid
                        // collection.
                        setBoxMode(BoxMode.VIEW);
                        loadTypesIntoGridModel();
                    }
                });
            }
        }
        return boxButtons;
    }

    private void createBottomMenu() {
        final Menu gridMenu = new Menu();
        createAddTypeButton(gridMenu);
        createEditTypeButton(gridMenu);
        createRemoveTypeButton(gridMenu);
        createMoveUpTypeButton(gridMenu);
        createMoveDownTypeButton(gridMenu);
        gridDataModel.setBottomMenu(gridMenu);
    }

    private void createAddTypeButton(final Menu gridTypeMenu) {
        gridTypeMenu.addMenuItem(new ClickableMenuItem("command.add.type", new ICommand() {
            @Override
            public void execute() {
                // The false flag marks an add dialog; the edit dialog passes true.
                final SupplierTypeModalPanel formModalPanel = createSupplierTypeModalPanel(new TranslatableLabel("supplier.type.dialog.command.add.title"), false);

                // getNewType also makes the fresh instance this sub-tab's current object, so the
                // save command below appends that same instance.
                formModalPanel.setSupplierType(getNewType());

                formModalPanel.setOnSaveCommand(new ICommand() {
                    @Override
                    public void execute() {
                        final ArrayList<SupplierTypeEntity> supplierTypeEntities = new ArrayList<>(gridDataModel.getObjectCollection());
                        // getObject() is the entity shown in the panel, because getNewType set
                        // both to the same instance.
                        supplierTypeEntities.add(getObject());
                        updateGripModel(supplierTypeEntities);
                    }
                });
                formModalPanel.setCreateNewCommand(new ICommand() {

                    @Override
                    public void execute() {
                        // Gives the panel and the sub-tab a fresh instance, so the next save
                        // appends a new entity instead of the one already added.
                        formModalPanel.setSupplierType(getNewType());
                    }
                });
                formModalPanel.show(getFormPanel());
            }
        }, false));
    }

    private void createEditTypeButton(final Menu gridTypeMenu) {
        gridTypeMenu.addMenuItem(new ClickableMenuItem("command.edit.type", new ICommand() {
            @Override
            public void execute() {

                // Nothing is selected, so no dialog opens.
                if (CollectionUtils.isEmpty(gridDataModel.getSelectedRows())) {
                    return;
                }

                final SupplierTypeModalPanel formModalPanel = createSupplierTypeModalPanel(new TranslatableLabel("supplier.type.dialog.command.edit.title"), true);
                // Each pass overwrites the panel's type and the current object, so with several
                // rows selected only the last one is edited.
                for (final IMGridRow selectedRow : gridDataModel.getSelectedRows()) {
                    final SupplierTypeEntity selectedEntity = SupplierTypeEntity.class.cast(selectedRow.getObject());
                    formModalPanel.setSupplierType(selectedEntity);
                    setObject(selectedEntity);
                }

                formModalPanel.setOnSaveCommand(new ICommand() {
                    @Override
                    public void execute() {
                        final ArrayList<SupplierTypeEntity> supplierTypeEntities = new ArrayList<>(gridDataModel.getObjectCollection());
                        // Finds the edited row by SupplierTypeEntity.equals and replaces it at
                        // that position, so its place in the order is kept.
                        final int index = supplierTypeEntities.indexOf(formModalPanel.getSupplierType());
                        supplierTypeEntities.set(index, getObject());
                        updateGripModel(supplierTypeEntities);
                    }
                });

                formModalPanel.show(getFormPanel());
            }
        }, false));
    }

    private void createRemoveTypeButton(final Menu gridTypeMenu) {
        gridTypeMenu.addMenuItem(new ClickableMenuItem("command.remove.type", new ICommand() {
            @Override
            public void execute() {

                if (CollectionUtils.isEmpty(gridDataModel.getSelectedRows())) {
                    return;
                }

                // Rows are removed one at a time; each pass copies the collection again, so
                // removals from earlier passes carry over.
                for (final IMGridRow selectedRow : gridDataModel.getSelectedRows()) {
                    final ArrayList<SupplierTypeEntity> supplierTypeEntities = new ArrayList<>(gridDataModel.getObjectCollection());
                    final SupplierTypeEntity typeToRemove = SupplierTypeEntity.class.cast(selectedRow.getObject());
                    // Asks the service whether other data still refers to the type; if so, it
                    // throws a business error that names the type, and that error ends the loop.
                    if (supplierTypeService.isHasDependencies(typeToRemove.getId())) {
                        final SimpleSubstitutor translationSubstitutor = new SimpleSubstitutor(new Object[]{typeToRemove.getMultiEntityType().getType()});
                        final TranslatableLabel translatableLabel = new TranslatableLabel("supplier.type.deletion.forbidden.message");
                        translatableLabel.setSubstitutor(translationSubstitutor);
                        // Throwing leaves rows removed in earlier passes out of the grid and does
                        // not look at the rest of the selection.
                        throw new BusinessException(translatableLabel);
                    }
                    // List.remove matches by equals and removes only the first match.
                    supplierTypeEntities.remove(typeToRemove);
                    updateGripModel(supplierTypeEntities);
                }
            }
        }, false));
    }

    private void createMoveUpTypeButton(final Menu gridTypeMenu) {
        gridTypeMenu.addMenuItem(new ClickableMenuItem("command.moveUp.type", new ICommand() {
            @Override
            public void execute() {
                if (gridDataModel.getSelectedRows() == null || gridDataModel.getSelectedRows().size() <= 0) {
                    return;
                }
                for (final IMGridRow selectedRow : gridDataModel.getSelectedRows()) {
                    // The rows are read again on each pass, because every swap replaces and
                    // refreshes the grid's collection.
                    final List<? extends IMGridRow> list = gridDataModel.getRows();

                    final int curPosition = list.indexOf(selectedRow);

                    // The top row cannot move up and stays where it is; for example, the row at
                    // position 3 swaps with position 2.
                    if (curPosition == 0) {
                        continue;
                    }

                    // Row positions are used as indexes into the object collection, so row order
                    // and collection order must match.
                    swapTypes(curPosition, curPosition - 1);
                }
            }
        }, false));
    }

    private void createMoveDownTypeButton(final Menu gridTypeMenu) {
        gridTypeMenu.addMenuItem(new ClickableMenuItem("command.moveDown.type", new ICommand() {
            @Override
            public void execute() {
                if (gridDataModel.getSelectedRows() == null || gridDataModel.getSelectedRows().size() <= 0) {
                    return;
                }
                for (final IMGridRow selectedRow : gridDataModel.getSelectedRows()) {
                    final List<? extends IMGridRow> list = gridDataModel.getRows();

                    final int curPosition = list.indexOf(selectedRow);

                    // The last row cannot move down; with 5 rows, position 4 is skipped and
                    // position 2 swaps with 3.
                    if (curPosition == list.size() - 1) {
                        continue;
                    }

                    swapTypes(curPosition, curPosition + 1);
                }
            }
        }, false));
    }

    /**
     * Every change made in the grid goes through here so the control knows its model differs from
     * what was loaded.
     */
    private void updateGripModel(final ArrayList<SupplierTypeEntity> supplierTypeEntities) {
        gridDataModel.setObjectCollection(supplierTypeEntities);
        gridDataModel.refresh();
        supplierTypesGrid.setModelChanged(true);
    }

    private void swapTypes(final int firstElementIndex, final int secondElementIndex) {
        // Swaps on a copy and then installs that copy, like the other commands, instead of
        // changing the grid's collection in place.
        final ArrayList<SupplierTypeEntity> currentList = new ArrayList<>(gridDataModel.getObjectCollection());
        Collections.swap(currentList, firstElementIndex, secondElementIndex);
        updateGripModel(currentList);
    }

    private SupplierTypeEntity getNewType() {
        setObject(supplierTypeService.instantiateSupplierType());
        return getObject();
    }

    private SupplierTypeModalPanel createSupplierTypeModalPanel(final TranslatableLabel title, final boolean clickEditButton) {
        // Each dialog gets its own checker, which reads the live grid collection when it is asked.
        return new SupplierTypeModalPanel(title, clickEditButton, new SupplierTypeExistChecker());
    }

    /**
     * Returns null if called before initControlContainer has built the grid.
     */
    public SimpleCollectionGrid<SupplierTypeEntity> getGridDataModel() {
        return gridDataModel;
    }

}
