/*
 * Builds a dual-grid picker dialog: a filter box, a multi-selectable search grid, a column of move
 * buttons, and a grid of already selected objects. Each button's command calls an abstract
 * selectObjectsWithChildren/selectObjects/deselectObjects/deselectAllObjects hook that subclasses
 * implement. Each button's enabled state is recomputed from whether the search grid or the
 * selected grid is empty. After the layout is built, syncControlsForDialogReference hands one
 * DialogReference to every button model and to the search grid's double-click handler. That
 * reference covers the buttons and the selected grid box.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection.multi;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.box.grid.CGridBox;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.select.multi.openable.dialog.layout.CMultiSelectDialogLayoutImpl;
import com.dradenor.suite.view.controls.separator.CBlankSeparatorImpl;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection.NewSelectionModalPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection.multi.icon.MultiSelectionPanelIcon;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public abstract class NewObjectMultiSelectionModalPanel extends NewSelectionModalPanel {

    /**
     * Buttons whose models receive the shared DialogReference; it is rebuilt on every
     * initControlsContainer call and also feeds getComponentReferences.
     */
    private List<CButton> buttonControlsToSync = new ArrayList<>(5);
    /**
     * Assigned only inside initControlsContainer, so getComponentReferences relies on that method
     * having run first.
     */
    private CGridBox selectedGridBox;

    protected NewObjectMultiSelectionModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    protected NewObjectMultiSelectionModalPanel() {
        super();
    }

    @Override
    protected void setSearchEngine(IMSearchEngine searchEngine) {
        super.setSearchEngine(searchEngine);
        // The search grid is switched to multi-row selection here, so the move-right actions can
        // act on several rows at once.
        searchEngine.getGrid().setMultiSelectable(true);
    }

    @Override
    protected void initControlsContainer() {
        // The list is cleared first so that calling initControlsContainer again does not register
        // the same buttons twice.
        buttonControlsToSync.clear();

        CMultiSelectDialogLayoutImpl container = new CMultiSelectDialogLayoutImpl();
        setControlContainer(container);

        container.setFilterBox(createFilterBox());
        container.setSearchBox(createGridBox());

        List<CMControl> buttonControls = new ArrayList<>(5);

        // The "with children" button exists only when the grid is in tree mode. The column
        // therefore holds five controls (four buttons plus a separator) in tree mode and four
        // otherwise.
        if (getGrid().getTreeMode()) {
            CButton<IMButton> selectObjectsWithChildrenButton = new CButtonImpl<>();
            selectObjectsWithChildrenButton.setTooltip(new TranslatableLabel("dialog.selection.multi.button.selectWithChildren.tooltip"));
            selectObjectsWithChildrenButton.setObjectToModel(new Button<MultiSelectionPanelIcon>(null, new ICommand() {
                @Override
                public void execute() {
                    NewObjectMultiSelectionModalPanel.this.selectObjectsWithChildren();
                }
            }, true) {
                // Move-right actions are enabled only while the search grid has rows.
                @Override
                public boolean isEnabled() {
                    return !NewObjectMultiSelectionModalPanel.this.getGrid().isEmpty();
                }
            }.setIcon(MultiSelectionPanelIcon.SELECT_WITH_CHILDREN));
            buttonControls.add(selectObjectsWithChildrenButton);
            buttonControlsToSync.add(selectObjectsWithChildrenButton);
        }

        CButton<IMButton> selectObjectsButton = new CButtonImpl<>();
        selectObjectsButton.setTooltip(new TranslatableLabel("dialog.selection.multi.button.selectObjects.tooltip"));
        selectObjectsButton.setObjectToModel(new Button<MultiSelectionPanelIcon>(null, new ICommand() {
            @Override
            public void execute() {
                NewObjectMultiSelectionModalPanel.this.selectObjects();
            }
        }, true) {
            @Override
            public boolean isEnabled() {
                return !NewObjectMultiSelectionModalPanel.this.getGrid().isEmpty();
            }
        }.setIcon(MultiSelectionPanelIcon.SELECT));
        buttonControls.add(selectObjectsButton);
        buttonControlsToSync.add(selectObjectsButton);

        // The separator goes into the layout list only, not buttonControlsToSync, because it has
        // no IMButton model to sync.
        buttonControls.add(new CBlankSeparatorImpl());

        CButton<IMButton> deselectObjectsButton = new CButtonImpl<>();
        deselectObjectsButton.setTooltip(new TranslatableLabel("dialog.selection.multi.button.deselectObjects.tooltip"));
        deselectObjectsButton.setObjectToModel(new Button<MultiSelectionPanelIcon>(null, new ICommand() {
            @Override
            public void execute() {
                NewObjectMultiSelectionModalPanel.this.deselectObjects();
            }
        }, true) {
            // The move-left buttons check the selected grid rather than the search grid, so they
            // enable only when something has already been picked.
            @Override
            public boolean isEnabled() {
                return !NewObjectMultiSelectionModalPanel.this.getSelectedGrid().isEmpty();
            }
        }.setIcon(MultiSelectionPanelIcon.DESELECT));
        buttonControls.add(deselectObjectsButton);
        buttonControlsToSync.add(deselectObjectsButton);

        CButton<IMButton> deselectAllObjectsButton = new CButtonImpl<>();
        deselectAllObjectsButton.setTooltip(new TranslatableLabel("dialog.selection.multi.button.deselectAllObjects.tooltip"));
        deselectAllObjectsButton.setObjectToModel(new Button<MultiSelectionPanelIcon>(null, new ICommand() {
            @Override
            public void execute() {
                NewObjectMultiSelectionModalPanel.this.deselectAllObjects();
            }
        }, false) {
            @Override
            public boolean isEnabled() {
                return !NewObjectMultiSelectionModalPanel.this.getSelectedGrid().isEmpty();
            }
        }.setIcon(MultiSelectionPanelIcon.DESELECT_ALL));
        buttonControls.add(deselectAllObjectsButton);
        buttonControlsToSync.add(deselectAllObjectsButton);

        container.setButtons(buttonControls);

        // The selected box must be installed before its control is read back, and both must happen
        // before the sync below, which references selectedGridBox.
        container.setSelectedBox(createSelectedGridBox());
        selectedGridBox = container.getSelectedBoxControl();

        // Runs last because it needs the filled button list and the selected grid box control.
        syncControlsForDialogReference();
    }

    @Override
    protected IMButton createSelectButton() {
        IMButton selectButton = super.createSelectButton();
        selectButton.setTitle("button.multiSelect.Select");
        return selectButton;
    }

    public abstract IMGrid getSelectedGrid();

    protected abstract GridBox createSelectedGridBox();

    protected abstract void selectObjectsWithChildren();

    protected abstract void selectObjects();

    protected abstract void deselectObjects();

    protected abstract void deselectAllObjects();

    /**
     * Every synced button and a double-click on the search grid share the same DialogReference. A
     * double-click therefore behaves like the select button with the same related components.
     */
    protected void syncControlsForDialogReference() {
        DialogReference dialogReference = new DialogReference(getComponentReferencesAsArray());

        for (CButton control : buttonControlsToSync) {
            ((IMButton) control.getObjectFromModel()).setRelatedComponentsOnSuccess(dialogReference);
        }

        // This replaces whatever grid handler the search engine had, routing row double-clicks to
        // selectObjects.
        getSearchEngine().setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                NewObjectMultiSelectionModalPanel.this.selectObjects();
            }
        }.setDoubleClickRelatedComponentsOnSuccess(dialogReference));
    }

    protected IViewComponentReference[] getComponentReferencesAsArray() {
        List<IViewComponentReference> componentReferences = getComponentReferences();
        IViewComponentReference[] componentReferencesArray = new IViewComponentReference[componentReferences.size()];
        return componentReferences.toArray(componentReferencesArray);
    }

    /**
     * References come out in button insertion order followed by the selected grid box. In tree
     * mode that is 4 buttons + 1 box = 5 entries; otherwise 3 + 1 = 4.
     */
    protected List<IViewComponentReference> getComponentReferences() {
        List<IViewComponentReference> componentReferences = Lists.newArrayList();
        // Lists.transform returns a lazy view, and addAll copies its current elements into the new
        // list. The result therefore does not change if buttonControlsToSync is cleared later.
        componentReferences.addAll(Lists.transform(buttonControlsToSync, new Function<CButton, IViewComponentReference>() {
            @Override
            @Nullable
            public IViewComponentReference apply(@Nullable CButton input) {
                return new ControlReference(input);
            }
        }));
        componentReferences.add(new ControlReference(selectedGridBox));

        return componentReferences;
    }
}
