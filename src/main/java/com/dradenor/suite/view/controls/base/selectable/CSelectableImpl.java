/*
 * Implements the selectable control by delegating to its wrapped WSelectable component, which
 * stores the option model, renderer and tree flag. Plain values are turned into options each time
 * the option model is read. The constructor ties the component's forced-unselected flag to this
 * control's state, so an INACTIVE control renders no options and no selection.
 */
package com.dradenor.suite.view.controls.base.selectable;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.IModel;

public abstract class CSelectableImpl<MO, SV, SC extends WSelectable<MO, SV>> extends CCheckableImpl<MO, SC> implements CSelectable<MO, SV> {

    protected CSelectableImpl(String wicketId, final String dojoType) {
        super(wicketId, dojoType);
        // The holder is read on every render, so the flag follows later state changes, not the
        // state at construction.
        getWrappedComponent().setForciblyUnselected(new IValueHolder<Boolean>() {
            @Override
            public Boolean getValue() {
                return CControl.ControlState.INACTIVE.equals(getState());
            }
        });
    }

    protected CSelectableImpl(final String dojoType) {
        this("control", dojoType);
    }

    @Override
    public CSelectable<MO, SV> setAvailableOptions(List<IOption<SV>> availableOptions) {
        setAvailableOptions(new ListModel<IOption<SV>>(availableOptions));
        return this;
    }

    @Override
    public CSelectable<MO, SV> setAvailableOptions(IModel<List<IOption<SV>>> availableOptionsModel) {
        getWrappedComponent().setAvailableValuesModel(availableOptionsModel);
        return this;
    }

    @Override
    public List<IOption<SV>> getAvailableOptions() { 
        // Returns a read-only view of the stored model's list, so it ignores the forced-unselected
        // flag; a model holding null makes unmodifiableList throw NullPointerException.
        return Collections.unmodifiableList(getWrappedComponent().getAvailableValuesModel().getObject());
    }
    
    @Override
    public CSelectable<MO, SV>  setAvailableValues(final IModel<List<SV>> availableValuesModel) {
        // The anonymous model converts the source values on every getObject, so later changes to
        // the values model show up without calling this setter again; each read builds new option
        // objects.
        return setAvailableOptions(new ListModel<IOption<SV>>()
        {
            @Override
            public List<IOption<SV>> getObject()
            {
                return convertValues(availableValuesModel.getObject());
            }
        });
    }

    @Override
    public CSelectable<MO, SV>  setAvailableValues(List<SV> availableValues) {
        return setAvailableValues(new ListModel<SV>(availableValues));
    }

    @Override
    public List<SV> getAvailableValues() {
        // Copies option values in order into a fresh list, e.g. options for 1 and 2 give [1, 2];
        // changing that list does not affect the control.
        final List<SV> availableValues = new ArrayList<SV>();
        for (final IOption<SV> option : getAvailableOptions()) {
            availableValues.add(option.getValue());
        }
        return availableValues;
    }

    @Override
    public CSelectable<MO, SV> setValueRenderer(IOptionRenderer<SV> valueRenderer) {
        getWrappedComponent().setOptionRenderer(valueRenderer);
        return this;
    }

    @Override
    public IOptionRenderer<SV> getValueRenderer() {
        return getWrappedComponent().getOptionRenderer();
    }

    /**
     * A null list gives an empty list rather than null; each value becomes one option through
     * createOption, keeping order and duplicates.
     */
    protected final List<IOption<SV>> convertValues(final List<SV> values)
    {
        final List<IOption<SV>> result = new ArrayList<>();
        if (values != null)
        {
            for (SV value : values) {
                result.add(createOption(value));
            }
            return result;
        }
        else
        {
            return result;
        }
    }

    @Override
    public CSelectable<MO, SV> setTreeMode(boolean treeMode) {
        getWrappedComponent().setTreeMode(treeMode);
        return this;
    }

    /**
     * Called by convertValues for every value, so overriding it changes how all options made from
     * plain values are built.
     */
    protected IOption<SV> createOption(SV value) {
        return new Option<SV>(value);    
    }
}
