package com.dradenor.suite.view.controls.select;

import com.dradenor.suite.view.controls.base.checkable.WCheckable;

/**
 * Wrapped base control that allows user to select one or more objects.
 *
 * @param <MO> type of objects which are used in internal model.
 * @param <SV> type of selected values.
 */
public abstract class WSelect<MO, SV> extends WCheckable<MO> {

    protected WSelect(String id, boolean hasAssociatedMarkup) {
        super(id, hasAssociatedMarkup);
    }

    protected WSelect(String id) {
        super(id);
    }

    /**
     * Selection is carried by the model, not request parameters, so there is no raw input array.
     */
    @Override
    public String[] getInputAsArray() {
        // all processing will be performed via model so return null
        return null;
    }

    /**
     * User input is ignored; the model is the only source of the selected value.
     */
    @Override
    public boolean isShouldIgnoreUserInput() {
        return true;
    }

    @Override
    public boolean isChangedByUser() {
        return false;
    }

    @Override
    protected abstract String getModelValue();

    /**
     * Required check passes when the control is optional, or when at least one value is selected.
     */
    @Override
    public boolean checkRequired() {
        return !isRequired() || isValueSelected();
    }

    @Override
    public void convertInput() {
        // Conversion simply takes the current model object, so the converted value always equals
        // the model.
        setConvertedInput(getModelObject());
    }

    @Override
    public String getInput() {
        // return model value so no conversion would be performed
        return getModelValue();
    }

    /**
     * @return <code>true</code> if value is selected.
     */
    public abstract boolean isValueSelected();

}
