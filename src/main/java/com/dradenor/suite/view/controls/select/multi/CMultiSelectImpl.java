/*
 * Multi-select control that shows its values in a grid inside a panel-typed wrapped WMultiSelect.
 * Each public setter forwards to the wrapped component and returns this, so calls can be chained.
 * Selected values are read back from the grid's selected rows. The inner WCustomMultiSelect ties
 * the grid's required flag and state, validation and model updates to this control's state, so
 * that only an ACTIVE control validates or writes its model. It also passes the
 * beforeChangingModelObject hook through to this class.
 */
package com.dradenor.suite.view.controls.select.multi;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.select.CSelectImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class CMultiSelectImpl<V> extends CSelectImpl<Collection<V>, V, WMultiSelect<V>>
        implements CMultiSelect<V> {

    private CMultiSelectImpl(String wicketId) {
        super(wicketId, DojoType.PANEL.getName());

        // remove the "required" attribute from the wrapped component
        WMultiSelect wrappedComponent = getWrappedComponent();
        // Requiredness is reported through the grid control's isRequired in WCustomMultiSelect.
        wrappedComponent.add(new BaseAttributeModifier("required", "VA_REMOVE"));
    }

    protected CMultiSelectImpl(String wicketId, ICollectionGrid<V> grid) {
        this(wicketId);
        // The grid is set only after the private constructor has run, because setGrid forwards to
        // the wrapped component that the constructor already uses.
        setGrid(grid);
    }

    protected CMultiSelectImpl(String wicketId, String[] columnNames, ICaptionMapper captionMapper) {
        this(wicketId);
        // The grid comes from the overridable createGrid, built from the given column names and
        // caption mapper.
        setGrid(createGrid(columnNames, captionMapper));
    }

    @Override
    protected WMultiSelect<V> createWrappedComponent(String wicketId) {
        WCustomMultiSelect<V> wCustomMultiSelect = new WCustomMultiSelect<V>(wicketId);
        // The deletion callback runs the delete command at once, with no step between the request
        // and its execution.
        wCustomMultiSelect.setAllowDeletionCallback(new WMultiSelect.AllowExecutionCallback() {
            @Override
            public void process(ICommand command) {
                command.execute();
            }
        });
        return wCustomMultiSelect;
    }

    /**
     * This method is called from a constructor, so an override must not rely on fields of a
     * subclass, which are not yet initialized. The default grid is a SimpleCollectionGrid.
     */
    protected ICollectionGrid<V> createGrid(String[] columnNames, ICaptionMapper captionMapper) {
        return new SimpleCollectionGrid<V>(columnNames, captionMapper);
    }

    /**
     * Empty hook for subclasses, called by WCustomMultiSelect after its own
     * beforeChangingModelObject.
     */
    protected void beforeChangingModelObject() {
    }

    protected ICollectionGrid<V> getGrid() {
        return getWrappedComponent().getGrid();
    }

    @Override
    public List<V> getSelectedValues() {
        List<? extends IMGridRow> selectedRows = getGrid().getSelectedRows();
        // A null selection from the grid yields an empty list rather than null.
        if (selectedRows == null) {
            return Collections.emptyList();
        }
        // Each row's object is cast unchecked to V, in row order. For example, two selected rows
        // give a read-only list of their two objects.
        List<V> result = new ArrayList<V>(selectedRows.size());
        for (IMGridRow selectedRow : selectedRows) {
            result.add((V) selectedRow.getObject());
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public void clearSelectedValues() {
        getGrid().clearSelectedRows();
    }

    protected CMultiSelect<V> setGrid(ICollectionGrid<V> grid) {
        getWrappedComponent().setGrid(grid);
        return this;
    }

    @Override
    public CMultiSelect<V> setOnAddCommand(ICommand onAddCommand) {
        getWrappedComponent().setOnAddCommand(onAddCommand);
        return this;
    }

    @Override
    public CMultiSelect<V> setOnOpenCommand(ICommand onOpenCommand) {
        getWrappedComponent().setOnOpenCommand(onOpenCommand);
        return this;
    }

    @Override
    public CMultiSelect<V> setOnDeleteCommand(ICommand onDeleteCommand) {
        getWrappedComponent().setOnDeleteCommand(onDeleteCommand);
        return this;
    }

    @Override
    public CMultiSelect<V> setAdditionalMenuItems(List<IClickableMenuItem> additionalMenuItems) {
        getWrappedComponent().setAdditionalMenuItems(additionalMenuItems);
        return this;
    }

    @Override
    public CMultiSelect<V> setCaption(TranslatableLabel caption) {
        getWrappedComponent().setCaption(caption);
        return this;
    }

    @Override
    public TranslatableLabel getCaption() {
        return getWrappedComponent().getCaption();
    }

    protected CMultiSelectImpl<V> setIconNameOfSelectableObjectType(String iconNameOfSelectedObject) {
        getWrappedComponent().setIconNameOfSelectableObjectType(iconNameOfSelectedObject);
        return this;
    }

    protected String getIconNameOfSelectableObjectType() {
        return getWrappedComponent().getIconNameOfSelectableObjectType();
    }

    /**
     * Wrapped multi-select bound to the enclosing control. Its type parameter V shadows the outer
     * V.
     */
    protected class WCustomMultiSelect<V> extends WMultiSelect<V> {

        public WCustomMultiSelect(String id) {
            super(id);
        }

        @Override
        protected CGridImpl instantiateGridControl(String wicketId) {
            return new CGridImpl(wicketId) {
                @Override
                public boolean isRequired() {
                    // The grid counts as required only while the outer control is ACTIVE and is
                    // either required or marked as required. In every other state it is not
                    // required.
                    if (CControl.ControlState.ACTIVE.equals(CMultiSelectImpl.this.getState())
                            && (CMultiSelectImpl.this.isRequired() || CMultiSelectImpl.this.isMarkedAsRequired())) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public CControl.ControlState getState() {
                    // The grid reports the outer control's state, so it enables and disables along
                    // with it.
                    return CMultiSelectImpl.this.getState();
                }
            };
        }

        @Override
        protected void beforeChangingModelObject() {
            super.beforeChangingModelObject();
            // The superclass work runs first, then the outer control's hook.
            CMultiSelectImpl.this.beforeChangingModelObject();
        }

        @Override
        public void validate() {
            // Validation runs only when the outer control is ACTIVE. In any other state, a
            // required control with nothing selected does not fail validation.
            if (CControl.ControlState.ACTIVE.equals(CMultiSelectImpl.this.getState())) {
                super.validate();
            }
        }

        @Override
        public void updateModel() {
            // In the same way, the model is written only while the outer control is ACTIVE.
            if (CControl.ControlState.ACTIVE.equals(CMultiSelectImpl.this.getState())) {
                super.updateModel();
            }
        }

    }
}
