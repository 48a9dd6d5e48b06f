/*
 * Shows an action template's tasks in a grid and lets the user add, open or edit, and remove them
 * through modal panels and a confirmation dialog. initControlContainer builds the grid from the
 * template's task collection, attaches the bottom menu and defines openCommand, which the menu and
 * a double click both run. The current box mode decides which panel opens the selected task: EDIT
 * opens the editable task panel, and any other mode opens a result view. Removals change the
 * template's task collection directly, after which the grid is reloaded from that collection and
 * flagged as changed.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.MctTemplateResultViewModalPanel;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.NewTemplateTaskModalPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

public class MctTemplateTaskSubTab extends AbstractDomainObjectSubTab<MctActionTemplate> {
    /**
     * Injected by name and passed to the task panel for both new and edited tasks.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;

    /**
     * Control that carries the grid caption and holds tasksGrid as its model. Its model-changed
     * flag is set whenever the task list is reloaded or edited.
     */
    CGrid cGrid;
    /**
     * Grid model listing the tasks. It is null until initControlContainer runs, which refreshGrid
     * checks for.
     */
    SimpleCollectionGrid<MctTemplateTask> tasksGrid;

    /**
     * Opens the first selected task; the menu's open item and the double-click handler both run
     * it.
     */
    private ICommand openCommand;


    @Override
    protected void initControlContainer() {

        // create control container, that is always placed at the main panel
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer((IMControlContainer) controlsContainer);

        // simple collection grid initialization
        tasksGrid = new SimpleCollectionGrid<>(new String[]{"title", "objective"},
                new PrefixCaptionMapper("simpleTableColumn.mctTemplateTask."));

        // tasksGrid must exist first, because the sorted tasks are written into it.
        setTasksToGrid(getObject().getTasks());

        // The menu is built before openCommand is assigned. Its open item still works because it
        // reads the openCommand field only when clicked.
        tasksGrid.setBottomMenu(createBottomMenuForGrid());

        cGrid = new CGridImpl();
        cGrid.setCaption(new TranslatableLabel("subtab.mctActionTemplate.tasks.grid.title"));
        cGrid.setObjectToModel(tasksGrid);

        openCommand = new ICommand() {
            @Override
            public void execute() {
                // Nothing happens when no row is selected. When several rows are selected, only
                // the first row's task is opened.
                if (tasksGrid.getSelectedRows() != null && tasksGrid.getSelectedRows().size() > 0) {

                    final MctTemplateTask selectedTask = (MctTemplateTask) tasksGrid.getSelectedRows().get(0).getObject();

                    if (getBoxMode() == BoxMode.EDIT) {
                        final NewTemplateTaskModalPanel formModalPanel = new NewTemplateTaskModalPanel(
                                getObject(), getFormPanel(), permissionService, selectedTask);
                        // The selection is cleared and the grid flagged only when the panel's
                        // controls report a change. Closing without edits keeps the selection.
                        formModalPanel.setOnCloseCommand(new ICommand() {
                            public void execute() {
                                IMControlContainer controlsContainer = formModalPanel.getControlContainer();
                                if (controlsContainer.isChanged()) {
                                    tasksGrid.clearSelectedRows();
                                    cGrid.setModelChanged(true);
                                }
                            }
                        });
                        formModalPanel.show(getSubTabContainer().getFormPanel());
                    } else { // all non-edit modes

                        final MctTemplateResultViewModalPanel formModalPanel = new MctTemplateResultViewModalPanel(
                                getObject(), getFormPanel(), selectedTask);
                        // Any other non-edit mode, such as EDIT_SUSPENDED, leaves the panel's box
                        // mode as the panel itself sets it.
                        if (BoxMode.VIEW == getBoxMode()) {
                            formModalPanel.setBoxMode(BoxMode.VIEW);
                        }
                        formModalPanel.show(getSubTabContainer().getFormPanel(), MctTemplateTaskSubTab.this,
                                new ControlReference((CControl) cGrid));
                    }
                }
            }
        };

        tasksGrid.setGridHandler(new GridHandler() {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                openCommand.execute();
            }
        });


        // add grid to container
        controlsContainer.addControl(cGrid);

        // double click opens the selected task unless editing is suspended
        tasksGrid.setGridHandler(new GridHandler() {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                if (getBoxMode() != BoxMode.EDIT_SUSPENDED) {
                    openCommand.execute();
                }
            }
        });
    }

    protected IMMenu createBottomMenuForGrid() {

        final Menu menu = new Menu();

        // This hook returns true here; a subclass returning false gets an empty menu with none of
        // the three items.
        if (isTableBottomMenuToShow()) {

            menu.addMenuItem(new ClickableMenuItem(
                    getEntityFormattedLabel("subtab.mctActionTemplate.tasks.grid.menu.addTask"), new ICommand() {

                public void execute() {
                    processCreateTask();
                }
            }, false));

            menu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel("subtab.mctActionTemplate.tasks.grid.menu.open"),
                    new ICommand() {
                        public void execute() {
                            openCommand.execute();
                        }
                    }, true) {
                // The item is withheld in read-only mode while editing is suspended; otherwise the
                // base class decides.
                public boolean isAvailableInReadonlyMode() {
                    if (getBoxMode() == BoxMode.EDIT_SUSPENDED) {
                        return false;
                    } else {
                        return super.isAvailableInReadonlyMode();
                    }
                }

                @Override
                public TranslatableLabel getTitle() {
                    if (getBoxMode() == BoxMode.EDIT) {
                        return new TranslatableLabel(
                                getEntityFormattedLabel("subtab.mctActionTemplate.tasks.grid.menu.edit"));
                    } else {
                        return new TranslatableLabel(
                                getEntityFormattedLabel("subtab.mctActionTemplate.tasks.grid.menu.open"));
                    }
                }
            });

            menu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel(
                    "subtab.mctActionTemplate.tasks.grid.menu.removeTask"), new ICommand() {

                public void execute() {
                    processRemoveTask();
                }
            }, false));
        }

        return menu;
    }

    protected void processCreateTask() {
        // Passes null where openCommand passes the selected task.
        final NewTemplateTaskModalPanel newTaskModalPanel = new NewTemplateTaskModalPanel(getObject(),
                getFormPanel(), permissionService, null);
        // The grid is reloaded on every close, whether or not a task was added.
        newTaskModalPanel.setOnCloseCommand(new ICommand() {
            @Override
            public void execute() {
                refreshGrid();
            }
        });
        // Shown on the form panel of the sub tab that owns this control container, reached through
        // the container's parent object.
        newTaskModalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject())
                .getSubTabContainer().getFormPanel());
    }


    protected void processRemoveTask() {

        // Without a selection, no dialog is shown. With several rows selected, only the first is
        // offered for removal.
        if (tasksGrid.getSelectedRows() != null && tasksGrid.getSelectedRows().size() > 0) {
            // only the first selected task is offered for removal
            IMGridRow row = tasksGrid.getSelectedRows().get(0);
            final MctTemplateTask taskForRemoving = (MctTemplateTask) row.getObject();
            final ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                    "modalDialog.mctActionTemplate.tasks.removeTask.title",
                    "modalDialog.mctActionTemplate.tasks.removeTask.message.confirmation");
            // The task is removed only on approval, and the grid is then rebuilt from the
            // template's updated collection.
            confirmationDialog.getApproveButton().setOnClickCommand(new ICommand() {
                public void execute() {
                    deleteTask(taskForRemoving);
                    refreshGrid();
                }
            }).setTitle("button.yes");
            ((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer()
                    .getFormPanel().getMainFrame().showModalDialog(confirmationDialog);
        }
    }

    protected boolean isTableBottomMenuToShow() {
        return true;
    }

    protected void refreshGrid() {
        if (tasksGrid != null) {
            setTasksToGrid(getObject().getTasks());
            cGrid.setModelChanged(true);
        }
    }

    /**
     * Clears the task's link to the template, removes the task from the template's collection and
     * marks the container changed. The grid is refreshed by the caller.
     */
    public void deleteTask(MctTemplateTask task) {
        task.setActionTemplate(null);
        getObject().getTasks().remove(task);
        getControlContainer().setModelChanged(true);
    }

    private void setTasksToGrid(Collection<MctTemplateTask> objects) {
        // Sorting a copy keeps the template's own collection in its existing order.
        List<MctTemplateTask> tasks = new ArrayList<>(objects);

        Collections.sort(tasks, new Comparator<MctTemplateTask>() {
            @Override
            public int compare(MctTemplateTask o1, MctTemplateTask o2) {
                // Sorts ascending by the title translation's compareTo. For example, titles
                // translated as Beta and Alpha are listed as Alpha, Beta.
                return o1.getTitle().getTranslation().compareTo(o2.getTitle().getTranslation());
            }
        });

        tasksGrid.setObjectCollection(tasks);
    }
}
