/*
 * Wicket component behind checkable controls. It stores the value-changed action and processing
 * moment, and it runs the action's command after each model change unless the moment is NEVER.
 * onSelectionChanged converts the posted input and writes it into the model, which in turn
 * triggers that command. The command is not stored on its own: it is always read from the current
 * action.
 */
package com.dradenor.suite.view.controls.base.checkable;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.IOnValueChangedHandler;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;

import org.apache.wicket.markup.html.form.IOnChangeListener;

/**
 * <p>
 * Default implementation used for all wicket representation of checkable controls.
 * </p>
 */
public class WCheckable<V> extends WEditable<V>
        implements IOnValueChangedHandler, IOnChangeListener {

    /**
     * Starts as an empty Action, so getOnValueChangedCommand has an action to read even before any
     * setter is called.
     */
    private IAction onValueChangedAction = new Action();
    /**
     * Defaults to NEVER, so model changes run no command until a moment is chosen.
     */
    private OnValueChangedProcessingMoment onValueChangedProcessingMoment = OnValueChangedProcessingMoment.NEVER;

    protected WCheckable(final String wicketId, final boolean isSimple) {
        super(wicketId, isSimple);
    }

    public WCheckable(String wicketId) {
        super(wicketId);
    }

    /**
     * IMMEDIATELY and LATER both run the command here, and only NEVER skips it. The two differ
     * only in whether the Ajax behaviour triggers the model update.
     */
    @Override
    protected void afterChangingModelObject() {
        super.afterChangingModelObject();

        if (OnValueChangedProcessingMoment.NEVER.equals(getOnValueChangedProcessingMoment())) {
            return;
        }

        // The action may have no executable, so a missing command is skipped.
        if (getOnValueChangedCommand() != null) {
            getOnValueChangedCommand().execute();
        }
    }

    /**
     * Input must be converted before updateModel, because updateModel writes the converted value.
     * Without convertInput the model would get a stale or null value.
     */
    public void onSelectionChanged() {
        convertInput();
        updateModel();
    }

    @Override
    public final ICommand getOnValueChangedCommand() {
        return getOnValueChangedAction().getExecutable();
    }

    @Override
    public WCheckable setOnValueChangedCommand(ICommand onValueChangedCommand) {
        // Wraps the command in a fresh Action, so any action set earlier and its other settings
        // are dropped.
        return setOnValueChangedAction(new Action(onValueChangedCommand));
    }

    @Override
    public OnValueChangedProcessingMoment getOnValueChangedProcessingMoment() {
        return onValueChangedProcessingMoment;
    }

    @Override
    public WCheckable setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment onValueChangedProcessingMoment) {
        this.onValueChangedProcessingMoment = onValueChangedProcessingMoment;
        return this;
    }

    @Override
    public WCheckable<V> setOnValueChangedAction(IAction onValueChangedAction) {
        this.onValueChangedAction = onValueChangedAction;
        return this;
    }

    @Override
    public IAction getOnValueChangedAction() {
        return onValueChangedAction;
    }

}
