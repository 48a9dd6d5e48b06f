/*
 * Contract for reacting when a control's value changes: a command or an action to run, and an
 * OnValueChangedProcessingMoment that says whether and when it runs.
 */
package com.dradenor.suite.view.controls.base;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.model.common.action.IAction;

import java.io.Serializable;

/**
 * <p>
 * Interface for processing of "onvaluechanged" event.
 * </p>
 */
public interface IOnValueChangedHandler extends Serializable {

    ICommand getOnValueChangedCommand();

    /**
     * In the checkable implementation the command is wrapped in a new action, which replaces any
     * action set before.
     */
    IOnValueChangedHandler setOnValueChangedCommand(ICommand command);

    IOnValueChangedHandler setOnValueChangedAction(IAction onValueChangedAction);

    IAction getOnValueChangedAction();

    OnValueChangedProcessingMoment getOnValueChangedProcessingMoment();

    IOnValueChangedHandler setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment onValueChangedProcessingMoment);

}
