package com.dradenor.suite.frontend.controls.utils;

import com.dradenor.suite.view.controls.base.selectable.CSelectableImpl;

import java.util.Iterator;

/**
 * Static helper for controls.
 */
public class ControlsHelper {

    /**
     * Null control is ignored; otherwise the model value is cleared through setObjectToModel
     * rather than setValue.
     */
    public static void fillNull(CSelectableImpl control) {
        if (control != null) {
            control.setObjectToModel(null);
        }
    }

    /**
     * Fill selectable control so that its value becomes the same as passed 'newValue' if this new value is
     * exist in list of available values.
     *
     * @param control
     * @param newValue
     */
    public static boolean prefill(CSelectableImpl control, Object newValue) {
        boolean ok = false;
        // Returns false without touching the control when the control, the value or the available
        // values are null.
        if (control != null && newValue != null && control.getAvailableValues() != null) {
            // Uses equals via contains, so a value not in the list leaves the current selection
            // unchanged.
            if (control.getAvailableValues().contains(newValue)) {
                control.setValue(newValue);
                ok = true;
            }
        }
        return ok;
    }

    public interface ValueSelector<VALUE_CLASS> {
        boolean toSelect(VALUE_CLASS object);
    }

    /**
     * Fill selectable control so that its value becomes the same as selected by 'selector'
     *
     * @param control
     * @param selector
     */
    public static boolean prefill(CSelectableImpl control, ValueSelector selector) {
        // Stops at the first value the selector accepts, in list order; returns false when none
        // match or any argument is null.
        if (control != null && control.getAvailableValues() != null && selector != null) {
            for (Object object : control.getAvailableValues()) {
                if (selector.toSelect(object)) {
                    control.setValue(object);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts every value, so prefill with it picks the first element of the available values.
     */
    static public class FirstAvailableSelector<VALUE_CLASS> implements ValueSelector<VALUE_CLASS> {

        @Override
        public boolean toSelect(VALUE_CLASS object) {
            return true;
        }

    }

    /**
     * Returns false for an empty or null list of available values.
     */
    public static boolean prefillFirstAvailable(CSelectableImpl control) {
        return prefill(control, new FirstAvailableSelector());
    }

    /**
     * Fills only when exactly one value is available; with zero or several the control is left as
     * is.
     */
    public static boolean prefillIfSingle(CSelectableImpl control) {
        if (control != null && control.getAvailableValues() != null) {
            if (control.getAvailableValues().size() == 1) {
                return prefill(control, new FirstAvailableSelector());
            }
        }
        return false;
    }


}
