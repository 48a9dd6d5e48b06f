/*
 * Command that, on each execute, reads the current selected values from a value holder. It passes
 * every value that isSelectedValueApplicable accepts to processSelectedValue. All rejected values
 * are then reported together in a single error on a dialog.
 */
package com.dradenor.suite.view.controls.select.multi;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectedValuesProcessorCallback<V> implements ICommand {

    private final IValueHolder<List<V>> valueHolder;

    protected SelectedValuesProcessorCallback(IValueHolder<List<V>> valueHolder) {
        this.valueHolder = valueHolder;
    }

    protected abstract void processSelectedValue(V value);

    /**
     * By default every value is applicable. Subclasses override this to reject some values.
     */
    protected boolean isSelectedValueApplicable(V value) {
        return true;
    }

    @Override
    public void execute() {
        final List<V> selectedValues = valueHolder.getValue();
        List<V> notApplicableSelectedValues = new ArrayList<V>();
        for (V value : selectedValues) {
            if (isSelectedValueApplicable(value)) {
                processSelectedValue(value);
            } else {
                notApplicableSelectedValues.add(value);
            }
        }

        // The message key depends on the count: one rejected value uses the singular key, and two
        // or more use the plural key. If none were rejected, no error is shown.
        if (!notApplicableSelectedValues.isEmpty()) {
            TranslatableLabel errorMessage = new TranslatableLabel(
                (notApplicableSelectedValues.size() == 1) ? "object.open.permissions.insufficient" : "objects.open.permissions.insufficient"
            );
            FeedbackReporter.INSTANCE.errorOnDialog(errorMessage);
        }
    }
}
