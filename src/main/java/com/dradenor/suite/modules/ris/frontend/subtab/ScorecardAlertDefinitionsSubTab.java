/*
 * Shows the alert definitions held in the scorecard's alert-definition collection in a grid, and
 * lets the user create, edit and delete them through a bottom menu and by double-clicking a row.
 * initControlContainer builds the grid over getObject().getAlertDefinitions(), creates one shared
 * edit command used by both the double-click handler and the edit menu item, and registers a cell
 * representer that replaces raw sensor and enum values with translated text. Create and delete
 * change the scorecard's collection directly; create, edit-save and delete then call refreshGrid,
 * which re-reads that collection and marks the grid control's model as changed. The injected
 * notification service is handed to each modal panel opened here, so it must be set before a
 * create or edit command runs.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.ris.business.notification.IRiskNotificationService;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.alert.Sensor;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.frontend.modalpanel.AlertDefinitionModalPanel;
import com.dradenor.suite.modules.ris.frontend.modalpanel.SaveAlertDefinitionCommand;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.springframework.beans.factory.annotation.Required;

/**
 * Sub-tab, which is showing the alert definitions which are linked to this scorecard!
 * 
 */
public class ScorecardAlertDefinitionsSubTab extends BaseHistorizableObjectBox<Scorecard> {

    /**
     * Column identifiers in display order; captions come from the prefix mapper, so "title" gets
     * the key "simpleTableColumn.risScorecard.alertDefinition.title". The representer below
     * matches "sensor", "importance", "type" and "trigger" by suffix, so renaming an entry changes
     * which cells are translated.
     */
    private static final String[] VISIBLE_COLUMNS = new String[] { "title", "importance", "type", "trigger", "sensor", "active" };

    private SimpleCollectionGrid<AlertDefinition> grid;
    private CGrid cAlertDefinitionsGrid;

    /**
     * Assigned in initControlContainer and run from both the double-click handler and the edit
     * menu item; it stays null until initControlContainer has run.
     */
    private ICommand editCommand;

    private IRiskNotificationService notificationService;

    /**
     * Default constructor.
     */
    public ScorecardAlertDefinitionsSubTab() {
        // Empty method.
    }

    /**
     * Constructor with title.
     * 
     * @param title
     *            Title of box.
     */
    public ScorecardAlertDefinitionsSubTab(final TranslatableLabel title) {
        super(title);
    }

    /**
     * Method, which prepare controls which are used on this box!
     */
    @Override
    protected void initControlContainer() {
        CMSingleColumnLayout<CMControl> container = new CSingleColumnLayoutImpl();
        setControlContainer(container);

        // The bottom menu is built here, before editCommand is assigned below; this works only
        // because the edit menu item reads editCommand when clicked, not when created.
        grid = new SimpleCollectionGrid<AlertDefinition>(VISIBLE_COLUMNS, getObject().getAlertDefinitions(), new PrefixCaptionMapper("simpleTableColumn.risScorecard.alertDefinition."));
        grid.refresh();
        grid.setBottomMenu(createBottomMenuForChapterQuestionsGrid());
        cAlertDefinitionsGrid = new CGridImpl();
        cAlertDefinitionsGrid.setCaption(new TranslatableLabel("subtab.risScorecard.alert.definitions"));
        cAlertDefinitionsGrid.setObjectToModel(grid);

        editCommand = new ICommand() {
            @Override
            public void execute() {
                // Opens one edit panel per selected row, so two selected rows show two panels in
                // turn; a null or empty selection does nothing. The on-save override only
                // refreshes the grid and, unlike create, adds nothing to the collection, since the
                // definition came from a selected row.
                if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
                    for (int i = 0; i < grid.getSelectedRows().size(); i++) {
                        AlertDefinition alertDefinition = (AlertDefinition) grid.getSelectedRows().get(i).getObject();
                        AlertDefinitionModalPanel modalPanel = new AlertDefinitionModalPanel(new TranslatableLabel("risScorecard.alertDefinition.subBox.edit"), alertDefinition, getObject());
                        modalPanel.setNotificationService(notificationService);
                        modalPanel.setOnSaveCommand(new SaveAlertDefinitionCommand(modalPanel) {
                            @Override
                            public void execute() {
                                refreshGrid();
                            }
                        });
                        modalPanel.show(getFormPanel());
                    }
                }
            }
        };

        grid.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                // The clicked row passed in is not used; the shared command edits the current
                // selection, and nothing happens while the box is in EDIT_SUSPENDED mode.
                if (getBoxMode() != BoxMode.EDIT_SUSPENDED) {
                    editCommand.execute();
                }
            }
        });

        container.addControl((CMControl) cAlertDefinitionsGrid);

        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(ICellData analyzableObject, IMAspectsStore targetStore) {
                // A sensor cell holds a Sensor: when its index is used, the index enum is shown
                // through its generated translation key; otherwise the translated title of the
                // indicator it points to is shown. The incoming initialData string is ignored in
                // both cases.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith("sensor")) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            // Get the object from the model of the current
                            // cell.
                            if (((Sensor) analyzableObject.getCell().getObject()).isIndexUsed()) {
                                return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(((Sensor) analyzableObject.getCell().getObject()).getIndex()));
                            } else {
                                return ((Sensor) analyzableObject.getCell().getObject()).getIndicatorPointer().getIndicator().getTitle().getTranslation();
                            }
                        }
                    }));
                }
                // These cells hold enum values, so each is cast to Enum and shown as the
                // translation of its generated key; any column whose identifier ends with one of
                // these suffixes is treated the same way.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith("importance") || analyzableObject.getColumn().getColumnIdentifier().endsWith("type")
                        || analyzableObject.getColumn().getColumnIdentifier().endsWith("trigger")) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                            return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey((Enum<?>) analyzableObject.getCell().getObject()));
                        }
                    }));
                }
            }
        }));
    }

    /**
     * Method, which create the bottom menu for the alert definitions grid.
     * 
     * @return the bottom menu for the alert definitions grid!
     */
    private IMMenu createBottomMenuForChapterQuestionsGrid() {
        Menu menu = new Menu();

        menu.addMenuItem(new ClickableMenuItem("grid.alertDefinition.create", new ICommand() {
            @Override
            public void execute() {
                // No existing definition is passed (null), only the scorecard as context; the
                // panel's own definition is read back in the save command below.
                AlertDefinitionModalPanel modalPanel = new AlertDefinitionModalPanel(new TranslatableLabel("risScorecard.alertDefinition.subBox.create"), null, getObject());
                modalPanel.setNotificationService(notificationService);
                modalPanel.setOnSaveCommand(new SaveAlertDefinitionCommand(modalPanel) {
                    @Override
                    public void execute() {
                        // save!
                        final AlertDefinition alertDefinition = ((AlertDefinitionModalPanel) getModalPanel()).getAlertDefinition();
                        // The new definition is linked back to this scorecard before being
                        // appended to its collection, so the back reference and the collection
                        // agree when the grid re-reads it.
                        alertDefinition.setScorecard(ScorecardAlertDefinitionsSubTab.this.getObject());
                        ScorecardAlertDefinitionsSubTab.this.getObject().getAlertDefinitions().add(alertDefinition);
                        refreshGrid();
                    }
                });
                modalPanel.show(getFormPanel());
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.alertDefinition.edit", new ICommand() {
            @Override
            public void execute() {
                editCommand.execute();
            }
        }, false));

        menu.addMenuItem(new ClickableMenuItem("grid.alertDefinition.delete", new ICommand() {
            @Override
            public void execute() {
                // Removes each selected definition from the scorecard's collection and refreshes
                // once after the loop; with a null or empty selection neither the collection nor
                // the grid changes.
                if (grid.getSelectedRows() != null && grid.getSelectedRows().size() > 0) {
                    for (int i = 0; i < grid.getSelectedRows().size(); i++) {
                        AlertDefinition alertDefinition = (AlertDefinition) grid.getSelectedRows().get(i).getObject();
                        getObject().getAlertDefinitions().remove(alertDefinition);
                    }
                    refreshGrid();
                }
            }
        }, false));

        return menu;
    }

    /**
     * Method which refresh the grid!
     */
    private void refreshGrid() {
        // Selection is cleared first so rows from the old collection are not acted on by a later
        // edit or delete, then the collection is set again from the scorecard, re-read, and the
        // control is flagged as changed.
        grid.clearSelectedRows();
        grid.setObjectCollection(getObject().getAlertDefinitions());
        grid.refresh();
        cAlertDefinitionsGrid.setModelChanged(Boolean.TRUE);
    }

    /**
     * Required by the container; the service is only passed on to the alert definition modal
     * panels.
     */
    @Required
    /**
     * Method used to set the notification service!
     * 
     * @param notificationService 
     */
    public void setNotificationService(IRiskNotificationService notificationService) {
        this.notificationService = notificationService;
    }

}
