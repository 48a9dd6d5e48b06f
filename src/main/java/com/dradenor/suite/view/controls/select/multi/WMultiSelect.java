/*
 * Multi-value selection control that keeps a collection as its model and shows it in a grid, with
 * a bottom menu of add, open, extra and delete actions. The grid view reads its grid lazily
 * through getGrid(), so it follows whatever grid setGrid installs. setGrid copies the grid's
 * objects into the model collection, wires double-click to the open command and builds the bottom
 * menu. After that, each change reported through afterChangingModel or afterChangingModelObject
 * pushes the collection back into the grid. The adjustable flag and the extra menu items must be
 * set before setGrid, because the menu is built only there.
 */
package com.dradenor.suite.view.controls.select.multi;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.select.WSelect;
import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.TabBarReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;

public class WMultiSelect<V> extends WSelect<Collection<V>, V> {

    /**
     * Gate for deletion: it receives the command that removes the selected rows and decides
     * whether and when to execute it, for example after the user confirms.
     */
    public interface AllowExecutionCallback {

        void process(ICommand command);
    }

    private ICollectionGrid<V> gridModel;
    private CGridImpl gridView;
    private AllowExecutionCallback confirmDeletionCallback;
    /**
     * Shared by all instances: on success and on error it points at the tab bar. It replaces the
     * normal targets when an open is attempted while an error or notification is pending.
     */
    private static final ActionDescriptor onErrorWhenOpenActionDescriptor;
    private boolean adjustable;
    private ICommand onAddCommand;
    private ICommand onOpenCommand;
    private ICommand onDeleteCommand;
    /**
     * Extra menu items placed between open and delete when the bottom menu is built; changes made
     * after setGrid do not reach the menu.
     */
    private List<IClickableMenuItem> additionalMenuItems = new ArrayList<IClickableMenuItem>(0);

    static {
        onErrorWhenOpenActionDescriptor = new ActionDescriptor();
        TabBarReference tabBarReference = new TabBarReference();
        onErrorWhenOpenActionDescriptor.setRelatedComponentsOnSuccess(tabBarReference);
        onErrorWhenOpenActionDescriptor.setRelatedComponentsOnError(tabBarReference);
    }

    public WMultiSelect(final String wicketId) {
        super(wicketId, true);

        // setGrid and the delete action change the model collection in place, so it has to be
        // non-null from the start.
        setModel(new CollectionModel<V>(new ArrayList<V>(0)));

        // Overridable factory; it is called from the constructor, so an override runs before
        // subclass fields are initialised.
        gridView = instantiateGridControl("grid");

        // This model re-reads getGrid() on every access, so the view shows whichever grid setGrid
        // installs later, and no grid before that.
        gridView.setModel(new Model<IGrid>() {

            @Override
            public IGrid getObject() {
                return getGrid();
            }
        });
        gridView.setParentObject(this);
        add(gridView.getWrappedComponent().add(new BaseAttributeModifier("vertScroll", true)));
    }

    @Override
    protected void afterChangingModel() {
        super.afterChangingModel();

        // Keeps the grid's rows in step with the new collection; updateGridByModelObject handles
        // the null cases.
        updateGridByModelObject(getGrid(), getModelObject());
    }

    @Override
    protected void afterChangingModelObject() {
        super.afterChangingModelObject();

        updateGridByModelObject(getGrid(), getModelObject());
    }

    @Override
    protected String getModelValue() {
        return getDefaultModelObjectAsString();
    }

    @Override
    public boolean isValueSelected() {
        // A null or empty collection counts as nothing selected.
        Collection<V> values = getModelObject();
        if (values != null && !values.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Item order is add (or adjust), open, the additional items, then delete unless the control is
     * adjustable. Each action runs its command only if one is set.
     */
    protected IMenu createGridBottomMenu() {
        final IMMenu gridBottomMenu = new Menu();
        gridBottomMenu.addMenuItem(new ClickableMenuItem(isAdjustable() ? "command.adjust" : "command.add", new ICommand() {

            @Override
            public void execute() {
                if (getOnAddCommand() != null) {
                    getOnAddCommand().execute();
                }
            }
        }, false).setRelatedComponentsOnSuccess(new DialogReference()));
        gridBottomMenu.addMenuItem(new ClickableMenuItem("command.open", new ICommand() {

            @Override
            public void execute() {
                if (getOnOpenCommand() != null) {
                    getOnOpenCommand().execute();
                }
            }
        }, !ApplicationUtil.isRestricted()) {

            @Override
            public boolean isVisible() {
                // In adjustable mode, open is shown only while the grid view is read-only;
                // otherwise the item's own visibility applies.
                return isAdjustable() ? (CControl.ControlState.READONLY.equals(getGridView().getState())) : super.isVisible();
            }

            @Override
            public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
                // With an error or notification pending, the tab bar is refreshed instead of the
                // normal targets; the error path below reuses the same choice.
                if (ViewUtility.haveErrorOrNotification()) {
                    return onErrorWhenOpenActionDescriptor.getRelatedComponentsOnSuccess();
                }
                return super.getRelatedComponentsOnSuccess();
            }

            @Override
            public List<IViewComponentReference> getRelatedComponentsOnError() {
                return getRelatedComponentsOnSuccess();
            }
        });
        for (IClickableMenuItem menuItem : getAdditionalMenuItems()) {
            // The cast assumes each supplied item also implements IMMenuItem; any other item
            // throws ClassCastException.
            gridBottomMenu.addMenuItem((IMMenuItem) menuItem);
        }
        // Adjustable controls get no delete item.
        if (isAdjustable()) {
            return gridBottomMenu;
        }
        gridBottomMenu.addMenuItem(new ClickableMenuItem("command.delete", new ICommand() {

            @Override
            public void execute() {
                // Copies the selection so that the later model edits and clearSelectedRows cannot
                // change the list being iterated. A null selection stops here, before the callback
                // is asked.
                final List<? extends IMGridRow> selectedRows = getGrid().getSelectedRows() != null ? new ArrayList<IMGridRow>(getGrid().getSelectedRows()) : null;
                if (selectedRows == null) {
                    return;
                }
                // Nothing is removed unless the callback executes the command it receives.
                getConfirmDeletionCallback().process(new ICommand() {

                    @Override
                    public void execute() {
                        if (selectedRows != null && !selectedRows.isEmpty()) {
                            // The removals are reported as one model change: for example, with two
                            // rows selected, both objects are removed and a single change is
                            // reported.
                            onModelChanging();
                            for (IMGridRow selectedRow : selectedRows) {
                                getModelObject().remove(selectedRow.getObject());
                            }
                            onModelChanged();
                        }
                        // Runs after any removal, even when the selection was empty, and before
                        // the selection is cleared.
                        if (getOnDeleteCommand() != null) {
                            getOnDeleteCommand().execute();
                        }
                        getGrid().clearSelectedRows();
                    }
                });
            }
        }, false));

        return gridBottomMenu;
    }

    protected CGridImpl instantiateGridControl(final String wicketId) {
        return new CGridImpl(wicketId);
    }

    /**
     * With no grid yet there is nothing to update; a null collection is shown as an empty grid.
     */
    protected void updateGridByModelObject(ICollectionGrid<V> grid, Collection<V> modelObject) {
        if (grid == null) {
            return;
        }
        if (modelObject == null) {
            modelObject = new ArrayList<V>(0);
        }
        grid.setObjectCollection(modelObject);
    }

    protected final CGrid getGridView() {
        return gridView;
    }

    protected final ICollectionGrid<V> getGrid() {
        return gridModel;
    }

    /**
     * The model collection is refilled in place from the grid's objects, and a null object
     * collection leaves it empty. gridModel stays null during the refill, so any grid update
     * triggered meanwhile returns early. Only then are the handler and the bottom menu attached.
     */
    public void setGrid(final ICollectionGrid<V> grid) {
        gridModel = null;
        final Collection<V> modelCollection = getModelObject();
        modelCollection.clear();
        final Collection<V> objectsList = grid.getObjectCollection();
        if (objectsList != null) {
            modelCollection.addAll(objectsList);
        }
        gridModel = grid;
        grid.setGridHandler(new GridHandler() {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                // Double-click opens like the menu item, but does nothing while the application is
                // restricted.
                if (getOnOpenCommand() != null && !ApplicationUtil.isRestricted()) {
                    getOnOpenCommand().execute();
                }
            }

            @Override
            public IActionDescriptor getDoubleClickActionDescriptor() {
                // Same tab-bar fallback as the open menu item when an error or notification is
                // pending.
                if (ViewUtility.haveErrorOrNotification()) {
                    return onErrorWhenOpenActionDescriptor;
                }
                return super.getDoubleClickActionDescriptor();
            }

        });
        // The menu reflects isAdjustable() and the additional items as they are at this call.
        grid.setBottomMenu(createGridBottomMenu());
    }

    public void setOnAddCommand(ICommand onAddCommand) {
        this.onAddCommand = onAddCommand;
    }

    public void setOnOpenCommand(ICommand onOpenCommand) {
        this.onOpenCommand = onOpenCommand;
    }

    public void setOnDeleteCommand(ICommand onDeleteCommand) {
        this.onDeleteCommand = onDeleteCommand;
    }

    public ICommand getOnAddCommand() {
        return onAddCommand;
    }

    public ICommand getOnDeleteCommand() {
        return onDeleteCommand;
    }

    public ICommand getOnOpenCommand() {
        return onOpenCommand;
    }

    public TranslatableLabel getCaption() {
        return getGridView().getCaption();
    }

    public WMultiSelect<V> setCaption(TranslatableLabel caption) {
        getGridView().setCaption(caption);
        return this;
    }

    public List<IClickableMenuItem> getAdditionalMenuItems() {
        // Read-only view; replace the items through setAdditionalMenuItems.
        return Collections.unmodifiableList(additionalMenuItems);
    }

    public WMultiSelect<V> setAdditionalMenuItems(List<IClickableMenuItem> additionalMenuItems) {
        this.additionalMenuItems.clear();
        // Copies the entries, so later changes to the passed list do not affect this control.
        this.additionalMenuItems.addAll(additionalMenuItems);
        return this;
    }

    /**
     * The delete action passes its removal command to this callback.
     */
    public WMultiSelect<V> setAllowDeletionCallback(AllowExecutionCallback allowExecutionCallback) {
        confirmDeletionCallback = allowExecutionCallback;
        return this;
    }

    public AllowExecutionCallback getConfirmDeletionCallback() {
        return confirmDeletionCallback;
    }

    public String getIconNameOfSelectableObjectType() {
        return gridView.getEntityIconName();
    }

    public WMultiSelect<V> setIconNameOfSelectableObjectType(String iconName) {
        gridView.setEntityIconName(iconName);
        return this;
    }

    /**
     * Takes effect in the bottom menu only if set before setGrid. It also switches the add label
     * to command.adjust and removes delete.
     */
    public WMultiSelect<V> setAdjustable(boolean adjustable) {
        this.adjustable = adjustable;
        return this;
    }

    protected boolean isAdjustable() {
        return adjustable;
    }

    /**
     * Activation requests are ignored, because the body is empty and never reaches the superclass.
     */
    @Override
    public void setActive(boolean active) {
    }

    public final List<? extends IMenuItem> getBottomMenuItems() {
        // Empty until setGrid installs a grid; after that, a read-only view of the grid's bottom
        // menu items.
        return (getGrid() == null) ? Collections.<IMenuItem>emptyList() : Collections.unmodifiableList(getGrid().getBottomMenu().getMenuItems());
    }

}
