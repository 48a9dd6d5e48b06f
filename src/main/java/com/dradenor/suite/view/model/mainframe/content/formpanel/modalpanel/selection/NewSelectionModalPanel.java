/*
 * Base for modal panels that let the user pick rows from a search grid. A search engine supplies
 * the grid and data source, and assigning it hides five dialog menu commands. On each show, the
 * engine is bound to the owning form panel and init rebuilds the Select and Cancel buttons, asks
 * the subclass for its controls container, and clears and refreshes the grid before the base show
 * runs. The Select button reads its related components on each request from one action descriptor.
 * Its error targets name the dialog, and setSelectionRelatedComponents fills its success targets.
 * Subclasses supply initControlsContainer and onSelectButtonClick.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IMActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AbstractFormModalPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ISelectionModalPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.box.DialogFilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import java.util.Collections;
import java.util.List;

public abstract class NewSelectionModalPanel extends AbstractFormModalPanel implements ISelectionModalPanel {

    private IMSearchEngine searchEngine;
    private IMControlContainer controlsContainer;
    private String iconNameOfSelectableObjectType;
    /**
     * One descriptor per panel. Error targets are fixed to the dialog here, and success targets
     * come later from setSelectionRelatedComponents.
     */
    private final IMActionDescriptor selectionActionDescriptor =
            new ActionDescriptor().setRelatedComponentsOnError(new DialogReference());

    protected NewSelectionModalPanel(IMSearchEngine searchEngine) {
        setSearchEngine(searchEngine);
    }

    /**
     * Leaves the engine null; a subclass must call setSearchEngine before show, init, getGrid or
     * getDataSource, which all dereference it.
     */
    protected NewSelectionModalPanel() {
    }

    @Override
    public void show(IMFormPanel owner) {
        // The owner is bound to the engine first, then init runs, then the base show. The grid
        // refresh in init therefore happens after the owner is set.
        getSearchEngine().setMainFrameHolder(owner);
        init();
        super.show(owner);
    }

    public void init() {
        initButtons();
        initControlsContainer();
        // init runs on every show, so passing null drops any row selection left from an earlier
        // opening of the same panel.
        getGrid().setSelectedRows(null);
        getGrid().setEnabledColumnsReordering(true);
        getGrid().refresh();
    }

    protected void initButtons() {
        // Clearing first stops repeated shows from stacking duplicate Select and Cancel buttons.
        removeAllButtons();
        addButton(createSelectButton());
        addButton(createCancelButton());
    }

    protected IMButton createCancelButton() {
        // Cancel gets the CLOSE id and calls onCancelButtonClick, which closes the panel unless a
        // subclass overrides it.
        IMButton cancelButton = new Button<>(
                "button.singleSelect.Cancel",
                new ICommand() {

                    @Override
                    public void execute() {
                        onCancelButtonClick();
                    }
                },
                false).setId(IButton.Id.CLOSE);

        return cancelButton;
    }

    protected IMButton createSelectButton() {
        // The anonymous subclass reads both related-component lists from the descriptor at call
        // time. A later setSelectionRelatedComponents call therefore affects a Select button that
        // already exists. The button gets the YES id.
        IMButton selectButton = new Button(
                "button.singleSelect.Select",
                new ICommand() {

                    @Override
                    public void execute() {
                        onSelectButtonClick();
                    }
                }) {

                    @Override
                    public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
                        return NewSelectionModalPanel.this.getSelectionActionDescriptor().getRelatedComponentsOnSuccess();
                    }

                    @Override
                    public List<IViewComponentReference> getRelatedComponentsOnError() {
                        return NewSelectionModalPanel.this.getSelectionActionDescriptor().getRelatedComponentsOnError();
                    }
                }.setId(IButton.Id.YES);

        return selectButton;
    }

    /**
     * Called from init on every show, after the buttons are rebuilt and before the grid is reset.
     */
    protected abstract void initControlsContainer();

    protected GridBox createGridBox() {
        // The dialog's grid box has no toolbar buttons, is displayed eagerly, and gives its grid
        // control a "vertScroll" attribute set to true.
        return new GridBox(this.getSearchEngine()) {

            @Override
            public List<IToolbarButton> getToolbarButtons() {
                return Collections.emptyList();
            }

            @Override
            public boolean isContentLazyDisplayingSupported() {
                return false;
            }

            @Override
            protected CGrid createGridControl() {
                CGrid gridControl = super.createGridControl();
                ControlUtility.addRenderingBehavior(gridControl, new BaseAttributeModifier<>("vertScroll", true));
                return gridControl;
            }
        };
    }

    protected DialogFilterBox createFilterBox() {
        // Builds a new filter box on each call, bound to the engine current at that moment.
        return new DialogFilterBox(getSearchEngine());
    }

    protected abstract void onSelectButtonClick();

    protected void onCancelButtonClick() {
        this.close();
    }

    @Override
    public IControlContainer getControlContainer() {
        return controlsContainer;
    }

    @Override
    public void setControlContainer(IMControlContainer controlsContainer) {
        // The old container's parent link is cleared before replacement. The new container must be
        // non-null because setParentObject is called on it unconditionally.
        if (this.controlsContainer != null) {
            this.controlsContainer.setParentObject(null);
        }
        this.controlsContainer = controlsContainer;
        controlsContainer.setParentObject(this);
    }

    @Override
    public IDataSource getDataSource() {
        // Resolved through the engine's provider on each call, so it follows any later change of
        // engine or provider.
        return getSearchEngine().getDataSourceProvider().getDataSource();
    }

    @Override
    public void setRestrictionsCriteriaCallBack(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallBack) {
        // Stored on the engine, not the panel, so replacing the engine drops the callback.
        getSearchEngine().setRestrictionsCriteriaCallBack(restrictionsCriteriaCallBack);
    }

    @Override
    public void setBusinessRuleRestrictionsCriteriaCallBack(IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallBack) {
        getSearchEngine().setBusinessRuleRestrictionsCriteriaCallBack(businessRuleRestrictionsCriteriaCallBack);
    }

    protected void setSearchEngine(IMSearchEngine searchEngine) {
        // The engine must be non-null. The five dialog menu commands are hidden again for every
        // engine assigned, including one passed to the constructor.
        this.searchEngine = searchEngine;
        searchEngine.setMenuItemVisible("command.dialog.manage.bookmark.filter", false);
        searchEngine.setMenuItemVisible("command.dialog.new.bookmark.filter", false);
        searchEngine.setMenuItemVisible("command.dialog.settings.filter", false);
        searchEngine.setMenuItemVisible("command.dialog.settings.table", false);
        searchEngine.setMenuItemVisible("command.dialog.load.bookmark.filter", false);
    }

    protected IMSearchEngine getSearchEngine() {
        return searchEngine;
    }

    /**
     * Final and always taken from the current engine, so replacing the engine also replaces the
     * grid.
     */
    public final IMGrid getGrid() {
        return getSearchEngine().getGrid();
    }

    @Override
    public void setSelectionRelatedComponents(IViewComponentReference... relatedComponents) {
        // The references go into the descriptor that the Select button queries on each request.
        getSelectionActionDescriptor().setRelatedComponentsOnSuccess((relatedComponents));
    }

    protected IMActionDescriptor getSelectionActionDescriptor() {
        return selectionActionDescriptor;
    }

    @Override
    public void setIconNameOfSelectableObjectType(String iconName) {
        // Stored as given, null included, and returned unchanged by
        // getIconNameOfSelectableObjectType.
        this.iconNameOfSelectableObjectType = iconName;
    }

    @Override
    public String getIconNameOfSelectableObjectType() {
        return iconNameOfSelectableObjectType;
    }

}
